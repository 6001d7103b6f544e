/*
 * Checks EiInfo's addressing and conversions: block-row-column keys against plain attributes, a
 * JSON round trip, XML output, and the request byte pipeline of encryption, gzip and Base64 with
 * its reverse. bpm() gives each test a fresh EiInfo with one block, one column and one row.
 */
package com.renrirex.iplat4mandroid.core;

import static org.junit.Assert.*;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.Base64;
import com.renrirex.iplat4mandroid.core.uitls.CompressUtility;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.EncryptUtility;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EiInfoTest {

	private static EiInfo bpm() {
		EiInfo info = new EiInfo();
		EiBlock block = info.addBlock("bpm");
		block.addMeta(new EiColumn("activitycName"));
		Map<String, String> row = new HashMap<String, String>();
		row.put("activitycName", "开始活动");
		block.addRow(row);
		return info;
	}

	@Test
	public void cellKeysReadAndWriteTheRowOtherKeysAreAttributes() {
		EiInfo info = bpm();
		// "bpm-0-activitycName" reaches row 0, column activitycName of block bpm because that
		// block exists.
		assertEquals("开始活动", info.get("bpm-0-activitycName"));
		info.set("bpm-0-activitycName", "结束活动");
		assertEquals("结束活动", info.getBlock("bpm").getCell(0, "activitycName"));

		// Keys that resolve to no existing block's cell, dashed ones included, are stored as
		// attributes; "other-0-x" names no block.
		info.set("Encryption-Encoding", "false");
		info.set("other-0-x", "plain");
		assertEquals("false", info.getAttr().get("Encryption-Encoding"));
		assertEquals("plain", info.getAttr().get("other-0-x"));
		assertFalse(info.getAttr().containsKey("bpm-0-activitycName"));

		// A row past the end or a negative index gives null, not an exception.
		assertNull(info.get("bpm-5-activitycName"));
		assertNull(info.getBlock("bpm").getRow(-1));
		assertNull(info.getBlock("none"));
	}

	@Test
	public void jsonRoundTripKeepsEverythingAndBadTextGivesNull() {
		EiInfo info = bpm();
		info.setName("reply");
		info.setMsg("ok");
		info.setStatus(-5);
		info.set("appStatus", 2);
		info.set("serviceName", "MA0000");
		// Setting the column position lets the round trip show that block metadata survives, not
		// only values.
		info.getBlock("bpm").getBlockMeta().getMeta("activitycName").setPos(3);

		EiInfo back = Json2EiInfo.parse(EiInfo2Json.toJsonString(info));
		assertEquals("reply", back.getName());
		assertEquals("ok", back.getMsg());
		assertEquals(-5, back.getStatus());
		assertEquals(2, back.get("appStatus"));
		assertEquals("MA0000", back.get("serviceName"));
		assertEquals(3, back.getBlock("bpm").getBlockMeta().getMeta("activitycName").getPos());
		assertEquals("开始活动", back.get("bpm-0-activitycName"));

		// Text that is not JSON, such as an HTML error page, parses to null.
		assertNull(Json2EiInfo.parse("<html>502</html>"));
	}

	@Test
	public void xmlListsAttributesAndRows() {
		EiInfo info = bpm();
		info.setName("menu");
		info.set("methodName", "getMenus");
		info.set("title", "审批 <A&B>");
		String xml = EiInfo2XML.toXML(info);
		// Attribute values are XML-escaped: <, & and > become entity references.
		assertTrue(xml, xml.contains("<title>审批 &lt;A&amp;B&gt;</title>"));
		assertTrue(xml, xml.startsWith("<menu>"));
		assertTrue(xml, xml.contains("<methodName>getMenus</methodName>"));
		assertTrue(xml, xml.contains("<block name='bpm'>"));
		// Rows are written with a newline and fixed indentation, which this exact match depends
		// on.
		assertTrue(xml, xml.contains("<row id='0'>\n         <activitycName>开始活动</activitycName>"));
	}

	@Test
	public void requestTransformRoundTripsAndAWrongKeyFails() throws Exception {
		String key = "0123456789abcdef";
		byte[] plain = EiInfo2Json.toJsonString(bpm()).getBytes("utf-8");
		// Request order is encrypt, gzip, then Base64; the next line undoes the last two, leaving
		// the encrypted bytes.
		String post = new String(Base64.encode(CompressUtility.deflateDataGZip(EncryptUtility.encrypt(plain, key, key))));
		byte[] sealed = CompressUtility.inflateDataGZip(Base64.decode(post));
		assertArrayEquals(plain, EncryptUtility.decrypt(sealed, key, key));
		assertArrayEquals(sealed, Base64.decode(Base64.encodeLines(sealed)));
		// Decrypting with a different key returns null instead of throwing.
		assertNull(EncryptUtility.decrypt(sealed, "fedcba9876543210", key));
	}
}
