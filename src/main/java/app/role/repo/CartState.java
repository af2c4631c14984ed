/*
 * Holds the current selection (role, organ, client and stock) plus the list of all organs, and
 * resolves ids against that data. Organs are looked up in the full list, but clients and stocks
 * are only searched within the currently selected organ. So selectOrgan must run before
 * selectClient or selectStock for those to find anything. Lookups use null-safe equality and
 * return the first match. They give null when the list or the id is null, or when nothing matches.
 */
package app.role.repo;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;

import app.util.StringUtils;

import java.util.List;

public class CartState {
    public GetRoleInfoRes.Role role;
    public String stateCode;
    public GetClientStateRes.Organ organ; // current organ
    public GetProvidePriceAgentableClientRes.Client client; //当前选中的客户信息
    public GetClientStateRes.Stock stock; // current stock
    public String sellerName;
    /**
     * A menu waiting to be opened on the products-prices screen; cleared once a default tab is
     * chosen there.
     */
    public GetRoleInfoRes.Menu pendingMenu;

    public List<GetClientStateRes.Organ> organs; // all organs
    /**
     * The client a B2B order screen acts for (set by the order lists, cleared when they close).
     */
    public String localClientSellerId;

    public CartState(GetRoleInfoRes.Role role
            , String stateCode
            , List<GetClientStateRes.Organ> organs
            , GetClientStateRes.Organ organ
            , GetProvidePriceAgentableClientRes.Client client
            , GetClientStateRes.Stock stock) {
        this.role = role;
        this.stateCode = stateCode;
        this.organs = organs;
        this.organ = organ;
        this.client = client;
        this.stock = stock;
    }

    public void setRole(GetRoleInfoRes.Role role) {
        this.role = role;
    }

    /**
     * An unknown or null id sets organ to null, after which every client and stock lookup returns
     * null. The client and stock chosen earlier are left as they were, even if they belong to
     * another organ.
     */
    public void selectOrgan(String organId) {
        this.organ = findOrganById(organId);
    }

    public void selectStock(String stockId) {
        this.stock = findStockById(stockId);
    }

    /**
     * Searches only the selected organ's clients. With organ "1" selected in the mock data,
     * "testClientId1" is found, but "testClientId11", which sits under organ "2", yields null.
     */
    public GetProvidePriceAgentableClientRes.Client findClientById(String clientId) {
        List<GetProvidePriceAgentableClientRes.Client> clientList = organ == null
                ? null : organ.clients;         //当前机构下的用户列表
        if (clientList == null || clientId == null) return null;
        for (GetProvidePriceAgentableClientRes.Client client : clientList) {
            if (StringUtils.equalsNullSafe(client.client_id, clientId)) {
                return client;
            }
        }
        return null;
    }

    /**
     * Same search as findClientById, but keyed on seller_id.
     */
    public GetProvidePriceAgentableClientRes.Client findClientBySellerId(String sellerId) {
        List<GetProvidePriceAgentableClientRes.Client> clientList = organ == null
                ? null : organ.clients;
        if (clientList == null || sellerId == null) return null;
        for (GetProvidePriceAgentableClientRes.Client client : clientList) {
            if (StringUtils.equalsNullSafe(client.seller_id, sellerId)) {
                return client;
            }
        }
        return null;
    }

    public GetClientStateRes.Organ findOrganById(String organId) {
        if (organs == null || organId == null) return null;
        for (GetClientStateRes.Organ o : organs) {
            if (StringUtils.equalsNullSafe(o.organId, organId)) {
                return o;
            }
        }
        return null;
    }

    public GetClientStateRes.Stock findStockById(String stockId) {
        final List<GetClientStateRes.Stock> stockList = organ == null ? null :
                organ.storages; // storages: current organ's stocks
        if (stockList == null || stockId == null) return null;
        for (GetClientStateRes.Stock s : stockList) {
            if (StringUtils.equalsNullSafe(s.storage_id, stockId)) {
                return s;
            }
        }
        return null;
    }


    /**
     * True only when stateCode is exactly "20"; a null code gives false because equals is called
     * on the literal.
     */
    public boolean hasValidState() {
        return "20".equals(stateCode);
    }

    public void selectClient(String clientId) {
        this.client = findClientById(clientId);
    }
}
