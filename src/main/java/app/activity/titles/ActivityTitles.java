/*
 * Maps the simple class names of the app's screens to their display titles and resolves a title
 * for a given screen name. The map is filled once in the static initializer, before any lookup,
 * and getTitle reads from it.
 */
package app.activity.titles;

import androidx.collection.ArrayMap;

import com.elvelin.framework.achievement.AchivementAcitivity;
import com.elvelin.framework.achievement.RankActivity;
import com.elvelin.framework.achievement.ShopSellersAchievementsActivity;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.ixsania.activity.IxsaNiaRecordActivity;
import com.elvelin.framework.cashier.AdministrationActivity;
import com.elvelin.framework.cashier.SellerDetailActivity;
import com.elvelin.framework.cashier.ShopActivity;
import com.elvelin.framework.cashier.StreamActivity;
import com.elvelin.framework.cashier.VipActivity;
import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.cashier.v2.OrderListActivity;
import com.elvelin.framework.cashier.v2.ScanSNActivity;
import com.elvelin.framework.custom.ContactsActivity;
import com.elvelin.framework.custom.ContactsSearchActivity;
import com.elvelin.framework.custom.StatisticsDetailActivity;
import com.elvelin.framework.customer.detail.CustomerDetailActivity;
import com.elvelin.framework.customer.label_manage.LabelCustomersSelectionActivity;
import com.elvelin.framework.customer.label_manage.LabelEditionActivity;
import com.elvelin.framework.customer.label_manage.LabelManagementActivity;
import com.elvelin.framework.customer.sale_stastic.SaleStasticActivity;
import com.elvelin.framework.customer.sale_stastic.SaleStasticOrderActivity;
import com.elvelin.framework.customer.setting.CustomerSettingActivity;
import com.elvelin.framework.customer.setting.CustomerSettingDetailActivity;
import com.elvelin.framework.customer.setting.CustomerSettingLabelActivity;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.myself.activity.MySetAdviceActivity;
import com.elvelin.framework.myself.activity.SetActivity;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCardActivity;
import com.elvelin.framework.myself.custom.info.info_modify.ModifySellerInfoActivity;
import com.elvelin.framework.myself.custom.info.info_show.SellerInfoActivity;
import com.elvelin.framework.myself.guide.activity.BalanceActivity;
import com.elvelin.framework.myself.guide.activity.MySelfCashRecordsActivity;
import com.elvelin.framework.myself.guide.activity.MySelfCashRecordsShowActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideAccountActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.punchcard.PunchCardActivity;
import com.elvelin.framework.record.database.ActivityRecord;
import com.elvelin.framework.record.database.RemoteRecord;
import com.elvelin.framework.evlazo.activity.SendScoreActivity;
import com.elvelin.framework.weapon.WeaponActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;

import app.util.StringUtils;

public class ActivityTitles {
	/**
	 * Keys come from getSimpleName(), so a lookup only matches the bare class name,
	 * case-sensitively. A fully qualified name such as "com.x.SetActivity" finds nothing. If two
	 * imported classes shared a simple name, the later put would replace the earlier title.
	 */
	public static final ArrayMap<String, String> titles = new ArrayMap<>();

	static {
		// Runs once when the class is first used. Deriving each key from the class literal keeps
		// the key in step with the class's actual name if the class is renamed, which string
		// literals would not.
		titles.put(TabActivity.class.getSimpleName(), "首页");
		titles.put(TabTransitionActivity.class.getSimpleName(), "过渡页");
		titles.put(SetActivity.class.getSimpleName(), "系统设置");
		titles.put(MySetAdviceActivity.class.getSimpleName(), "改进建议");
		titles.put(WXEntryActivity.class.getSimpleName(), "登录");
		titles.put(IxsaNiaRecordActivity.class.getSimpleName(), "任务记录");
		titles.put(BalanceActivity.class.getSimpleName(), "帐户余额");
		titles.put(MySelfGuideActivity.class.getSimpleName(), "提现");
		titles.put(MySelfGuideAccountActivity.class.getSimpleName(), "提现账户");
		titles.put(MySelfCashRecordsActivity.class.getSimpleName(), "提现记录");
		titles.put(MySelfCashRecordsShowActivity.class.getSimpleName(), "提现详情");
		titles.put(PunchCardActivity.class.getSimpleName(), "考勤打卡");
		titles.put(BussinessCardActivity.class.getSimpleName(), "我的名片");
		titles.put(SellerInfoActivity.class.getSimpleName(), "编辑资料");
		titles.put(ModifySellerInfoActivity.class.getSimpleName(), "店员资料编辑");
		titles.put(ContactsActivity.class.getSimpleName(), "通讯录");
		titles.put(LabelManagementActivity.class.getSimpleName(), "标签列表");
		titles.put(LabelEditionActivity.class.getSimpleName(), "标签编辑");
		titles.put(LabelCustomersSelectionActivity.class.getSimpleName(), "标签选择客户");
		titles.put(ContactsSearchActivity.class.getSimpleName(), "通讯录搜索");
		titles.put(CustomerDetailActivity.class.getSimpleName(), "客户详情");
		titles.put(CustomerSettingActivity.class.getSimpleName(), "客户设置");
		titles.put(CustomerSettingDetailActivity.class.getSimpleName(), "客户设置备注与标签");
		titles.put(CustomerSettingLabelActivity.class.getSimpleName(), "客户设置标签");
		titles.put(StatisticsDetailActivity.class.getSimpleName(), "统计详情");
		titles.put(SaleStasticActivity.class.getSimpleName(), "销售统计");
		titles.put(ScanSNActivity.class.getSimpleName(), "收款扫描");
		titles.put(ShopActivity.class.getSimpleName(), "门店管理");
		titles.put(SaleStasticOrderActivity.class.getSimpleName(), "销售统计订单列表");
		titles.put(OrderListActivity.class.getSimpleName(), "待处理订单");
		titles.put(OrderDetailActivity.class.getSimpleName(), "订单详情");
		titles.put(RalviTecActivity.class.getSimpleName(), "爱保服务");
		titles.put(WebViewActivity.class.getSimpleName(), "网页");
		titles.put(WeaponActivity.class.getSimpleName(), "微武器");
		titles.put(VipActivity.class.getSimpleName(), "招募会员");
		titles.put(SendScoreActivity.class.getSimpleName(), "积分赠送");
		titles.put(ShopSellersAchievementsActivity.class.getSimpleName(), "任务店员列表");
		titles.put(RankActivity.class.getSimpleName(), "门店/店员/个人排名");
		titles.put(AchivementAcitivity.class.getSimpleName(), "任务达成");
		titles.put(AdministrationActivity.class.getSimpleName(), "店员管理");
		titles.put(SellerDetailActivity.class.getSimpleName(), "店员详情");
		titles.put(StreamActivity.class.getSimpleName(), "查看流水");
		titles.put(MessageNewActivity.class.getSimpleName(), "消息中心");
	}

	/**
	 * For a mapped name such as "SetActivity", titles.get returns its title. For an unmapped name,
	 * titles.get returns null, and StringUtils.defaultIfEmpty then decides between that null and
	 * activityName itself.
	 */
	public static String getTitle(String activityName) {
		return StringUtils.defaultIfEmpty(titles.get(activityName), activityName);
	}

	public static void ignoreActivityRecord(ActivityRecord activityRecord) {
	}

	public static void ignoreRemoteRecord(RemoteRecord remoteRecord) {
	}
}
