/*
 * Holds a coin balance, a coin_day int and a ZCoin_daily object. toString prints all three,
 * nesting coin_daily's own toString.
 */
package com.calridex.facecover.entity;

public class ZCoinEntity {

	private int coin;
	private int coin_day;
	private ZCoin_daily coin_daily;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCoin_day() {
		return coin_day;
	}

	public void setCoin_day(int coin_day) {
		this.coin_day = coin_day;
	}

	public ZCoin_daily getCoin_daily() {
		return coin_daily;
	}

	public void setCoin_daily(ZCoin_daily coin_daily) {
		this.coin_daily = coin_daily;
	}

	@Override
	public String toString() {
		return "ClassPojo [coin = " + coin + ", coin_day = " + coin_day
				+ ", coin_daily = " + coin_daily + "]";
	}
}
