/*
 * Supplies fixed in-memory data in place of network calls for the role repository interface.
 * getProvidePriceInfo returns two organs with three clients each under state code "20", and
 * updateRoleInfo returns one role with three menus. Both ignore the seller id and set their
 * LiveData synchronously before returning, so an observer receives the value as soon as it
 * subscribes.
 */
package app.role.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.asdsellerapk.role.IRoleRepo;

import java.util.ArrayList;
import java.util.List;

public class MockRoleRepo implements IRoleRepo {

    /**
     * Created lazily by getInstance and public, so any code can read or replace the shared
     * instance.
     */
    public static MockRoleRepo instance;

    public static MockRoleRepo getInstance() {
        if (instance == null) instance = new MockRoleRepo();
        return instance;
    }

    /**
     * Builds a new Role on every call, so callers may change the result without affecting later
     * calls; each menu gets only a name.
     */
    public final GetRoleInfoRes.Role createMockRole() {
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.organ = "AER";
        role.client_name = "新零售";
        role.role_name = "店员";
        role.role_menu = new ArrayList<>();

        GetRoleInfoRes.Menu menu1 = new GetRoleInfoRes.Menu();
        menu1.menu_name = "工作台";
        role.role_menu.add(menu1);

        GetRoleInfoRes.Menu menu2 = new GetRoleInfoRes.Menu();
        menu2.menu_name = "服务";
        role.role_menu.add(menu2);

        GetRoleInfoRes.Menu menu3 = new GetRoleInfoRes.Menu();
        menu3.menu_name = "报价我的页面";
        role.role_menu.add(menu3);

        return role;
    }

    /**
     * Delegates to createMockRole, so each call yields a distinct object rather than one shared
     * default.
     */
    public final GetRoleInfoRes.Role getDefaultRole() {
        return createMockRole();
    }

    @Override
    public LiveData<GetClientStateRes.State> getProvidePriceInfo(int sellerId) {
        // setValue is used rather than postValue, so LiveData requires this method to run on the
        // main thread.
        final MutableLiveData<GetClientStateRes.State> liveData = new MutableLiveData<>();

        // Each organ and client is built inside its own block, so the local names organ and client
        // can be reused without clashing.
        List<GetClientStateRes.Organ> organList = new ArrayList<>();
        {
            GetClientStateRes.Organ organ = new GetClientStateRes.Organ();
            organ.organId = "1";
            organ.organName = "机构1111";
            // The client list is created before any add. No storages are filled for either organ,
            // so CartState.findStockById finds nothing for this data.
            organ.clients = new ArrayList<>();
            organList.add(organ);
            {
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId1";
                client.client_id = "testClientId1";
                client.client_name = "张三";
                client.Legal_person_name = "张三";
                client.Legal_person_mobile = "1241532515151";
                organ.clients.add(client);
            }
            {
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId2";
                client.client_id = "testClientId2";
                client.client_name = "李四";
                client.Legal_person_name = "李四";
                client.Legal_person_mobile = "53453151453";
                organ.clients.add(client);
            }
            {
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId3";
                client.client_id = "testClientId3";
                client.client_name = "王五";
                client.Legal_person_name = "王五";
                client.Legal_person_mobile = "65431616514";
                organ.clients.add(client);
            }
        }
        {
            GetClientStateRes.Organ organ = new GetClientStateRes.Organ();
            organ.organId = "2";
            organ.organName = "机构2111";
            organ.clients = new ArrayList<>();
            organList.add(organ);
            {
                // Client ids in this organ differ from organ "1"'s, so a client lookup by id
                // depends on which organ is selected.
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId11";
                client.client_id = "testClientId11";
                client.client_name = "张三111";
                client.Legal_person_name = "张三111";
                client.Legal_person_mobile = "1241532515151";
                organ.clients.add(client);
            }
            {
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId222";
                client.client_id = "testClientId22";
                client.client_name = "李四111";
                client.Legal_person_name = "李四111";
                client.Legal_person_mobile = "534531514523";
                organ.clients.add(client);
            }
            {
                GetProvidePriceAgentableClientRes.Client client = new GetProvidePriceAgentableClientRes.Client();
                client.seller_id = "testSellerId312";
                client.client_id = "testClientId12";
                client.client_name = "王五11";
                client.Legal_person_name = "王五111";
                client.Legal_person_mobile = "65431616514";
                organ.clients.add(client);
            }

        }

        {
            // stateCode "20" makes CartState.hasValidState return true for a state built from this
            // data.
            GetClientStateRes.State data = new GetClientStateRes.State();
            data.stateCode = "20";
            data.organs = organList;
            liveData.setValue(data);
        }

        return liveData;
    }

    @Override
    public LiveData<List<GetRoleInfoRes.Role>> updateRoleInfo(int sellerId) {
        final MutableLiveData<List<GetRoleInfoRes.Role>> liveData = new MutableLiveData<>();
        // The response wrapper only holds the list; its Data list, with the single default role,
        // is what gets emitted.
        GetRoleInfoRes data = new GetRoleInfoRes();
        data.Data = new ArrayList<>();
        data.Data.add(getDefaultRole());
        liveData.setValue(data.Data);
        return liveData;
    }
}
