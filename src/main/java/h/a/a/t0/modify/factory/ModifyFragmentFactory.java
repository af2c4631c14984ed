/*
 * Maps a field type code to a FragmentCreator that builds the matching edit screen, seeded with
 * the current value. Each creator's tag is the fragment class's canonical name. Each time
 * onCreateFragment runs, it calls that class's newInstance with the captured value.
 */
package h.a.a.t0.modify.factory;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerEmailFragment;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerNameFragment;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerPhoneFragment;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerPortraitFragment;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerSignFragment;
import com.elvelin.framework.myself.custom.info.info_modify.ModifyCustomerWXFragment;

public class ModifyFragmentFactory {
	
	/**
	 * Codes are 1 portrait, 2 email, 3 sign, 4 phone, 5 WX and 6 name. The checks are not in
	 * numeric order, but each code matches only one branch, so the order does not change the
	 * result. Any other code, such as 0 or 7, gets the email screen.
	 */
	public static FragmentCreator create(final int type, final String value) {
		
		//修改头像
		if (type == 1) {
			// The creators are anonymous classes that capture value, which is why the parameter is
			// final. A null value is passed on to newInstance unchanged.
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerPortraitFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerPortraitFragment.newInstance(value);
				}
			};
		}
		
		//修改邮箱
		if (type == 2) {
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerEmailFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerEmailFragment.newInstance(value);
				}
			};
		}
		
		//修改签名
		if (type == 3) {
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerSignFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerSignFragment.newInstance(value);
				}
			};
		}
		
		//修改姓名
		if (type == 6) {
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerNameFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerNameFragment.newInstance(value);
				}
			};
		}
		
		//修改手机
		if (type == 4) {
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerPhoneFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerPhoneFragment.newInstance(value);
				}
			};
		}
		
		//修改微信号
		if (type == 5) {
			return new FragmentCreator() {
				@Override
				public String getFragmentTag() {
					return ModifyCustomerWXFragment.class.getCanonicalName();
				}
				
				@Override
				public Fragment onCreateFragment() {
					return ModifyCustomerWXFragment.newInstance(value);
				}
			};
		}
		
		//默认
		return new FragmentCreator() {
			@Override
			public String getFragmentTag() {
				return ModifyCustomerEmailFragment.class.getCanonicalName();
			}
			
			@Override
			public Fragment onCreateFragment() {
				return ModifyCustomerEmailFragment.newInstance(value);
			}
		};
	}
}
