package app.weapon.model;

public class WeaponGoodsEntity {
	public String goodId;
	public String imgUrls;
	public String onSell;
	
	public String getGoodId() {
		return goodId;
	}
	public String getImgUrls() {
		return imgUrls;
	}
	public String getOnSell() {
		return onSell;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	
	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}
	public void setOnSell(String onSell) {
		this.onSell = onSell;
	}
	

	@Override
	public String toString() {
		return "WeaponGoodsEntity [goodID=" + goodId + ", imgUrls=" + imgUrls + ", onSell=" + onSell + "]";
	}
	

}
