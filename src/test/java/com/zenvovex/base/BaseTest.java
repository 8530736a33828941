/*
 * JUnit tests showing that RowObject's numeric getters convert whatever Number type stored the
 * value, and checking DateTime's string forms.
 */
package com.zenvovex.base;

import static org.junit.Assert.*;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.TimeZone;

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

	@Test
	public void dateTimeStringsPadMillisecondsAndShowChinaTime() {
		TimeZone zone = TimeZone.getDefault();
		// With UTC as default, the parsed time is 06:07:08 UTC, so the China string shows 14:07:08
		// GMT+08:00 and the added 5 ms appears as 005. The default is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			DateTime time = new DateTime(new Date(new DateTime("2024-03-05 06:07:08", "yyyy-MM-dd HH:mm:ss").getTime() + 5));
			assertEquals("20240305060708005", time.getDatetimeString());
			assertEquals("060708005", time.getTimeString());
			assertEquals("Tue, 05 Mar 2024 14:07:08 GMT+08:00", time.toChinaGMTString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
