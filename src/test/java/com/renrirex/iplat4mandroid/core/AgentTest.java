/*
 * Drives EiServiceAgent against the MbsServer from the rule. Before each test the agent's HTTP
 * layer gets the server's agent and login URLs and a fixed key and vector; the tests then call
 * services by callback, synchronously, with JSON or text payloads, and through sign-in. The server
 * keeps the last posted form in lastForm, which tells whether the payload went out encoded or as
 * plain JSON. Debug mode is static in StartUpHelper, so it is switched off after every test.
 */
package com.renrirex.iplat4mandroid.core;

import static org.junit.Assert.*;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.StartUpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

	/**
	 * The text the server returns for MP50/getNotice, compared in several tests.
	 */
	static final String NOTICE = "系统将于本周六22:00至24:00升级维护，请提前保存工作。";
	@Rule
	public StandInServer mbs = new StandInServer();
	private EiServiceAgent agent;

	/** Receives the asynchronous answer by name, as the app's screens do. */
	public static class Receiver {
		/**
		 * Volatile because the callback writes it while the test thread polls it through
		 * Host.await.
		 */
		public volatile EiInfo answer;

		public void done(EiInfo info) {
			answer = info;
		}
	}

	@Before
	public void startServer() throws Exception {
		agent = new EiServiceAgent();
		agent.httpAgent.setAgentService("http://" + mbs.server.address() + "/iPlatMBS/AgentService");
		agent.httpAgent.setLoginService("http://" + mbs.server.address() + "/iPlatMBS/LoginService");
		// Key and vector start as the same 16-character value; a successful login replaces the
		// key.
		agent.httpAgent.setEncryptKey("0123456789abcdef");
		agent.httpAgent.setEncryptVector("0123456789abcdef");
	}

	@After
	public void stop() {
		StartUpHelper.setDebugMode(false);
	}

	/**
	 * Builds the routing attributes every call needs: project, service and method names.
	 */
	static EiInfo call(String service, String method) {
		EiInfo info = new EiInfo();
		info.set("projectName", "platmbs");
		info.set("serviceName", service);
		info.set("methodName", method);
		return info;
	}

	@Test
	public void eiInfoCallsAnswerByCallbackAndSynchronously() throws Exception {
		final Receiver receiver = new Receiver();
		// The agent invokes the method named "done" on the receiver with the answer, so renaming
		// Receiver.done breaks the callback.
		agent.callService(call("MP50", "getNotice"), receiver, "done");
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return receiver.answer != null;
			}
		}));
		assertEquals(NOTICE, receiver.answer.getBlock("result").getCell(0, "noticeContent"));
		// An encoded payload does not start with "{", unlike the plain JSON that debug mode sends.
		assertFalse(mbs.server.lastForm.get("parameter_postdata").startsWith("{"));

		// callSync answers in the payload's own type: EiInfo here, JSONObject and String in the
		// next test.
		EiInfo status = (EiInfo) agent.callSync(call("MPAM10", "getAppStatus"));
		assertEquals(1, status.getInt("appStatus"));
	}

	@Test
	public void jsonAndStringPayloads() throws Exception {
		JSONObject json = new JSONObject().put("attr", new JSONObject().put("serviceName", "MP50").put("methodName", "getNotice"));
		JSONObject answer = (JSONObject) agent.callSync(json);
		assertEquals(NOTICE, answer.getJSONObject("blocks").getJSONObject("result").getJSONArray("rows")
				.getJSONObject(0).getString("noticeContent"));
		String text = (String) agent.callSync(json.toString());
		assertTrue(text, text.contains(NOTICE));
	}

	@Test
	public void signInSwitchesToTheSessionKey() throws Exception {
		agent.callSync(call("MP50", "getNotice"));
		EiInfo login = new EiInfo();
		login.set("parameter_userid", "alice");
		login.set("parameter_password", "alice123");
		assertEquals(1, agent.login(login).getStatus());
		// After sign-in the agent holds a session key instead of the one set in startServer.
		assertNotEquals("0123456789abcdef", agent.httpAgent.getEncryptKey());

		EiInfo query = call("MA0000", "query");
		Map<String, String> row = new HashMap<String, String>();
		row.put("appDeviceType", "2");
		query.addBlock("inqu_status").addRow(row);
		EiInfo apps = (EiInfo) agent.callSync(query);
		assertEquals(1, apps.getStatus());
		assertEquals(4, apps.getBlock("result").getRowCount());
	}

	@Test
	public void signInMayComeFirstAndGoUncompressed() {
		EiInfo login = new EiInfo();
		login.set("parameter_userid", "bob");
		login.set("parameter_password", "bob123");
		assertEquals(1, agent.login(login).getStatus());
		// The same login sent again with compression off must succeed too.
		login.set("parameter_compressdata", "false");
		assertEquals(1, agent.login(login).getStatus());
	}

	@Test
	public void debugModeSendsPlainText() throws Exception {
		StartUpHelper.setDebugMode(true);
		EiInfo answer = (EiInfo) agent.callSync(call("MP50", "getNotice"));
		assertEquals(NOTICE, answer.getBlock("result").getCell(0, "noticeContent"));
		// Debug mode posts the JSON text as is and also sends service and method as separate form
		// fields.
		assertTrue(mbs.server.lastForm.get("parameter_postdata").startsWith("{"));
		assertEquals("MP50", mbs.server.lastForm.get("service"));
		assertEquals("getNotice", mbs.server.lastForm.get("method"));
	}
}
