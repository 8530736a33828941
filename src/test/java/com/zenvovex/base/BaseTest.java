package com.zenvovex.base;

import static org.junit.Assert.*;

import org.junit.Test;

import java.math.BigDecimal;

public class BaseTest {

	@Test
	public void rowNumbersConvertWhateverNumberTypeHoldsThem() {
		RowObject row = new RowObject();
		row.put("waitCount", 3L);
		row.put("maxNum", new BigDecimal("12"));
		row.put("price", 2);
		row.put("rate", 1.5f);
		assertEquals(Integer.valueOf(3), row.getInteger("waitCount"));
		assertEquals(Integer.valueOf(12), row.getInteger("maxNum", 0));
		assertEquals(Double.valueOf(2), row.getDouble("price"));
		assertEquals(Double.valueOf(1.5), row.getDouble("rate", 0));
		assertEquals(Float.valueOf(2), row.getFloat("price"));
		assertEquals(Float.valueOf(12), row.getFloat("maxNum", 0));
	}
}
