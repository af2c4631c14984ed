/*
 * Plain holder for one commission record: a dates string, sales and invite commission amounts, a
 * total amount and a count, each with a getter and a setter.
 */
package h.a.a.t0.commission;

public class CommissionDetailEntity {
	
	public String dates;
	public double salesCom;
	public double inviteCom;
	public double amount;
	public int num;
	
	public double getAmount() {
		return amount;
	}
	public String getDates() {
		return dates;
	}
	public double getInviteCom() {
		return inviteCom;
	}
	public int getNum() {
		return num;
	}
	public double getSalesCom() {
		return salesCom;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	public void setInviteCom(double invite_com) {
		this.inviteCom = invite_com;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setSalesCom(double sales_com) {
		this.salesCom = sales_com;
	}
	
	@Override
	public String toString() {
		// The labels use sales_com and invite_com, which match the setter parameter names rather
		// than the field names.
		return "CommissionDetailEntity [dates=" + dates + ", sales_com="
				+ salesCom + ", invite_com=" + inviteCom + ", amount=" + amount
				+ ", num=" + num + "]";
	}
	

}
