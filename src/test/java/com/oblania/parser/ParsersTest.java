/*
 * Feeds literal JSON to the response envelope parsers and checks that each one fills its status
 * fields and converts the data part into the given bean class, whether that part is one object or
 * a list. Error and non-zero status values are included to show they are read back as given, not
 * treated as failures.
 */
package com.oblania.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblania.bean.AddressBean;
import com.oblania.bean.Area;
import com.oblania.bean.Pois;
import com.oblania.bean.UploadToken;

import org.junit.Test;

public class ParsersTest {
	@Test
	public void dataEnvelopesParseTypedDataWithErrorAndMessage() {
		// The parse succeeds here with error=false; the list case below uses error=true and still
		// fills data.
		SingleDataResponse<UploadToken> single = SingleDataResponse.parse("{\"error\":false,\"message\":\"ok\",\"data\":{\"token\":\"t1\"}}",
				UploadToken.class);
		assertFalse(single.error);
		assertEquals("t1", single.data.token);
		ListDataResponse<Area> list = ListDataResponse.parse(
				"{\"error\":true,\"message\":\"失败\",\"data\":[{\"State\":\"广东\",\"Cities\":[{\"city\":\"广州\",\"lat\":23.1}]}]}", Area.class);
		assertTrue(list.error);
		assertEquals("失败", list.message);
		assertEquals("广州", list.data.get(0).Cities.get(0).city);
	}

	@Test
	public void baiduEnvelopesParseStatusAndTypedResults() {
		BaiduListDataResponse<Pois> list = BaiduListDataResponse.parse(
				"{\"status\":0,\"message\":\"ok\",\"results\":[{\"name\":\"天安门\",\"addr\":\"东城区\"}]}", Pois.class);
		assertEquals(0, list.status);
		assertEquals("东城区", list.results.get(0).getAddr());
		BaiduSingleDataResponse<AddressBean> single = BaiduSingleDataResponse.parse(
				"{\"status\":2,\"message\":\"参数错误\",\"result\":{\"pois\":[{\"name\":\"故宫\"}]}}", AddressBean.class);
		assertEquals(2, single.status);
		assertEquals("参数错误", single.message);
		assertEquals("故宫", single.result.getPois().get(0).getName());
	}
}
