/*
 * Checks that Config.read splits on the separator and then at the first '=', so "a=b" stays whole,
 * "orderid=" gives an empty string and an absent key gives null.
 */
package com.xigua.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void readsPairsWithValuesHoldingEqualsAndMissesOthers() {
		Config conf = new Config();
		conf.read("amount=6&paydesc=a=b&orderid=", "&");
		assertEquals("6", conf.get("amount"));
		assertEquals("a=b", conf.get("paydesc"));
		assertEquals("", conf.get("orderid"));
		assertNull(conf.get("exchange_ratio"));
	}
}
