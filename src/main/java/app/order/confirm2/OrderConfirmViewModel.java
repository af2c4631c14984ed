/*
 * Prepares the order-confirmation screen. The brand product list passed to setBrandProducts is
 * copied into editable OrderConfirmProduct entries in orderProducts, and every change there
 * recomputes totals. That chain only runs while orderProducts or totals is observed, because it is
 * built from MediatorLiveData sources. The client follows the global cart state, and the address
 * is fetched once in the constructor. submitOrder sends the current products, totals, address and
 * ship office, and reports every outcome through postResult.
 */
package app.order.confirm2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.address.AddressRes;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmProduct;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.cart.CartViewModel;
import app.ui.repo.RepoProvider;
import app.ui.repo.SellerInfoApi;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;
import app.AppEvents;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmViewModel extends ResultViewModel {

	/**
	 * count is the sum of every changedCount, truncated to int; amount is the sum of count times
	 * changedPrice across all products.
	 */
	public static class OrderTotals {
		public int count;
		public BigDecimal amount;

		public OrderTotals(int count, BigDecimal amount) {
			this.count = count;
			this.amount = amount;
		}
	}

	public UserEntity user;
	public final GlobalData globalData;

	/**
	 * Raw input list; orderProducts and totals are both derived from it.
	 */
	public MutableLiveData<List<BrandProducts>> brandProducts = new MutableLiveData<>();

	/**
	 * Each emission from brandProducts rebuilds fresh OrderConfirmProduct wrappers, so price or
	 * count edits made through updateChangedProduct are discarded whenever setBrandProducts is
	 * called again.
	 */
	public MediatorLiveData<List<BrandProducts>> orderProducts = new MediatorLiveData<>();
	public MediatorLiveData<OrderTotals> totals = new MediatorLiveData<>();
	public MediatorLiveData<GetProvidePriceAgentableClientRes.Client> client = new MediatorLiveData<>();
	public MediatorLiveData<Address> address = new MediatorLiveData<>();
	public MutableLiveData<Boolean> loading = new MutableLiveData<>();

	/**
	 * Shared cart view model taken from global data; reportProductIds uses it to remove ordered
	 * products from the cart.
	 */
	public CartViewModel confirmHelper;

	public MutableLiveData<List<BrandProducts>> getBrandProducts() {
		return brandProducts;
	}

	public MediatorLiveData<List<BrandProducts>> getOrderProducts() {
		return orderProducts;
	}

	public MediatorLiveData<OrderTotals> getTotals() {
		return totals;
	}

	public MutableLiveData<Address> getAddress() {
		return address;
	}

	public MutableLiveData<Boolean> getLoading() {
		return loading;
	}

	public OrderConfirmViewModel(@NonNull Application application) {
		super(application);

		// created but never used
		new MediatorLiveData<>();
		globalData = ((MaisidiApplication) application).getGlobalData();
		confirmHelper = globalData.cartViewModel;
		// Snapshot of the user at construction time; a null value here fails as soon as
		// getSeller_id is called below.
		user = globalData.getUser().getValue();

		orderProducts.addSource(brandProducts, new Observer<List<BrandProducts>>() {
			@Override
			public void onChanged(@Nullable List<BrandProducts> brandProducts) {
				// The observer's argument is ignored; buildConfirmProducts reads the current
				// brandProducts value itself.
				orderProducts.setValue(buildConfirmProducts());
			}
		});

		totals.addSource(orderProducts, new Observer<List<BrandProducts>>() {
			@Override
			public void onChanged(@Nullable List<BrandProducts> brandProducts) {
				// A null orderProducts value still yields totals of zero count and zero amount.
				totals.setValue(calculateTotals());
			}
		});

		// A non-empty localClientSellerId picks the matching agent client; otherwise the cart's own
		// client is used. A null state clears the client.
		client.addSource(globalData.getCartState(), new Observer<CartState>() {
			@Override
			public void onChanged(@Nullable CartState cartState) {
				if (cartState == null) {
					client.setValue(null);
				} else if (StringUtils.isEmpty(cartState.localClientSellerId)) {
					client.setValue(cartState.client);
				} else {
					client.setValue(cartState.findClientById(cartState.localClientSellerId));
				}
			}
		});

		// The flag stays true until the address reply arrives, so submitOrder refuses to run
		// before then.
		setLoading(true);
		String sellerId = user.getSeller_id();
		LiveData<AddressRes> liveData = SellerInfoApi.getAddressInfo(sellerId);
		address.addSource(liveData, new Observer<AddressRes>() {
			@Override
			public void onChanged(@Nullable AddressRes addressRes) {
				setLoading(false);

				if (addressRes == null) {
					postResult(UiState.createWithInt(R.string.requesterror));
					return;
				}

				if (!addressRes.isSuccess()) {
					postResult(UiState.createWithString(addressRes.Message));
					return;
				}

				// The default address wins. Otherwise the first address is used. A null or empty
				// list leaves the address null, which makes submitOrder return without sending.
				Address selectedAddress = null;

				List<Address> addresses = addressRes.Data;
				if (addresses != null) {
					for (Address a : addresses) {
						if (a.isDefault()) {
							selectedAddress = a;
							break;
						}
					}

					if (selectedAddress == null && addressRes.Data.size() > 0) {
						selectedAddress = addressRes.Data.get(0);
					}

				}

				setAddress(selectedAddress);
			}
		});
	}

	public void setBrandProducts(List<BrandProducts> brandProducts) {
		this.brandProducts.setValue(brandProducts);
	}

	public void setLoading(boolean loading) {
		this.loading.setValue(loading);
	}

	public void setAddress(Address address) {
		this.address.setValue(address);
	}

	/**
	 * The product is edited in place, so the same list is set again only to wake the totals
	 * observer and recalculate.
	 */
	public void updateChangedProduct(OrderConfirmProduct product, String newPrice, String newCount) {
		product.changedPrice = newPrice;
		product.changedCount = newCount;

		orderProducts.setValue(orderProducts.getValue());
	}

	/**
	 * Returns null when no brand list has been set. Otherwise it returns one new BrandProducts per
	 * brand, each holding OrderConfirmProduct copies of that brand's products.
	 */
	public final List<BrandProducts> buildConfirmProducts() {
		List<BrandProducts> brandProducts = this.brandProducts.getValue();
		List<BrandProducts> confirmBrandProducts = null;
		if (brandProducts != null) {
			confirmBrandProducts = new ArrayList<>(brandProducts.size());
			for (BrandProducts bp : brandProducts) {
				List<Product> products = new ArrayList<>(bp.products.size());
				for (Product p : bp.products) {
					products.add(new OrderConfirmProduct(p));
				}
				confirmBrandProducts.add(new BrandProducts(bp.id, bp.logoUrl, bp.circleLogoUrl, bp.brandName, products));
			}
		}
		return confirmBrandProducts;
	}

	/**
	 * Example: products with counts "2" and "1" and prices "3.5" and "10" give count 3 and amount
	 * 17.0. A fractional total such as 2.5 is truncated to 2.
	 */
	public final OrderTotals calculateTotals() {
		BigDecimal total = BigDecimal.ZERO;
		List<BrandProducts> producs = orderProducts.getValue();
		BigDecimal amount = BigDecimal.ZERO;
		if (producs != null) {
			for (BrandProducts brand : producs) {
				if (brand.products == null) {
					continue;
				}

				for (Product p : brand.products) {
					// This cast holds only for lists built by buildConfirmProducts, which is where
					// orderProducts gets its values.
					OrderConfirmProduct orderConfirmProduct = (OrderConfirmProduct) p;
					BigDecimal count = NumberFormatter.parseDecimal(orderConfirmProduct.changedCount);
					total = total.add(count);
					amount = amount.add(count.multiply(NumberFormatter.parseDecimal(orderConfirmProduct.changedPrice)));
				}
			}
		}
		return new OrderTotals(total.intValue(), amount);
	}

	/**
	 * Ids come from the original brandProducts list, not from the confirm copies. Unlike
	 * calculateTotals, each brand's product list is expected to be non-null here.
	 */
	public void reportProductIds() {
		List<BrandProducts> brandList = getBrandProducts().getValue();
		if (brandList != null) {
			ArrayList<String> productIdList = new ArrayList<>();
			for (BrandProducts brand : brandList) {
				for (Product product : brand.products) {
					productIdList.add(product.id);
				}
			}
			confirmHelper.clearCartProducts(productIdList);
		}
	}

	/**
	 * UiState type posted when the server rejects a submission. It is set to 10 in the static
	 * block below.
	 */
	public static int errorType;

	static {
		errorType = 10;
	}

	/**
	 * Returns silently when a request is already running, when products or totals have not been
	 * derived yet, or when no address is selected.
	 */
	public void submitOrder(String preDistributeOrderNo, OrderInvoiceModel invoiceData) {
		Boolean loading = getLoading().getValue();
		if (loading != null && loading) {
			return;
		}

		List<BrandProducts> products = orderProducts.getValue();
		OrderTotals totals = getTotals().getValue();
		if (products == null || totals == null) {
			return;
		}

		Address selectedAddress = getAddress().getValue();
		if (selectedAddress == null) {
			return;
		}
		setLoading(true);
		// Expects the global cart state to hold a value; only its stock's storage_id is sent, or
		// null when there is no stock.
		GetClientStateRes.Stock shipOffice = globalData.getCartState().getValue().stock;
		String shipOfficeId = shipOffice == null ? null : shipOffice.storage_id;
		LiveData<StringResponse> liveData = RepoProvider.getOrderRepo().submitOrder(user.getSeller_id(), products, totals, selectedAddress, shipOfficeId, preDistributeOrderNo, invoiceData);
		liveData.observeForever(new Observer<StringResponse>() {
			@Override
			public void onChanged(@Nullable StringResponse response) {
				// Loading is cleared before the reply is checked, so a retry is possible after a
				// failure.
				setLoading(false);

				if (response == null) {
					postResult(UiState.createWithInt(R.string.requesterror));
					return;
				}

				if (!response.isSuccess()) {
					postResult(new UiState(errorType, response.Message));
					return;
				}

				// With no preDistributeOrderNo the ordered products are cleared from the cart; with one a
				// refresh event is posted instead.
				if (StringUtils.isEmpty(preDistributeOrderNo)) {
					reportProductIds();
				} else {
					AppEvents.RefreshEvents.post(true);
				}

				// On success a UiState of type 5 carries the response's Data string.
				postResult(new UiState(5, response.Data));
			}
		});
	}

}
