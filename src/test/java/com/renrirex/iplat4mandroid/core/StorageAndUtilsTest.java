/*
 * Exercises the storage layer and assorted utilities inside Robolectric: the EiService database
 * and metadata, DBAdapter and DatabaseHelper tables, PermissionDAO records, the local log, AES
 * encryption, downloads and properties from an MbsServer, version and network codes, a JSON
 * helper, easing interpolators and the task badge. Each test gets a fresh Robolectric environment,
 * so the database name "iPlat4MPoc" shared by several tests starts empty every time.
 */
package com.renrirex.iplat4mandroid.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.common.IPlat4MPermissionStateCode;
import com.renrirex.iplat4mandroid.common.Permission;
import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.common.constant.PromptConstant;
import com.renrirex.iplat4mandroid.core.constant.DaoConstant;
import com.renrirex.iplat4mandroid.core.dao.DBAdapter;
import com.renrirex.iplat4mandroid.core.dao.DatabaseHelper;
import com.renrirex.iplat4mandroid.core.dao.PermissionDAO;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.log.localLog;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.encryption.AESEncrypter;
import com.renrirex.iplat4mandroid.core.uitls.encryption.Encrypter;
import com.renrirex.iplat4mandroid.core.uitls.encryption.EncryptionFactory;
import com.renrirex.iplat4mandroid.core.uitls.io.DownloadUtil;
import com.renrirex.iplat4mandroid.core.uitls.json.JSONObjectUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.stubs.MbsServer;
import com.renrirex.iplat4mandroid.ui.view.TaskCornerMarker;
import com.renrirex.iplat4mandroid.ui.view.animation.EasingType;
import com.renrirex.iplat4mandroid.ui.view.animation.interpolator.BackInterpolator;
import com.renrirex.iplat4mandroid.ui.view.animation.interpolator.BounceInterpolator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StorageAndUtilsTest {

	@Test
	public void eiServiceCreatesTheDatabaseAndReadsItsMetadata() {
		// Creating the service, without starting it, builds its database and sends the started
		// broadcast.
		ServiceController<EiService> controller = Robolectric.buildService(EiService.class).create();
		EiService service = controller.get();
		// The first broadcast the application sent must carry the service-started action.
		assertEquals(Constants.MBS_SERVICE_STARTED_ACTION, shadowOf(Host.app()).getBroadcastIntents().get(0).getAction());
		EiInfo metadata = service.getMetadataInfo();
		// Metadata mixes dotted attribute names, integer settings and a person block of ten rows.
		assertEquals("admin", metadata.getString("parameter.userid"));
		assertEquals(1, metadata.getInt("normal_sync_interval"));
		assertEquals(10, metadata.getBlock("person").getRowCount());
		assertEquals("029550", metadata.get("person-0-code"));
		controller.destroy();
	}

	@Test
	public void userNamesAreKeptReadAndDeleted() {
		DBAdapter db = new DBAdapter(Host.app());
		db.open();
		// The table must exist before inserts; CreatLoginTable takes the table name and its create
		// statement.
		db.CreatLoginTable(DaoConstant.T_SYS_USER, DaoConstant.T_SYS_USER_CREATE_STRING);
		assertTrue(db.insertUsername(DaoConstant.T_SYS_USER, "alice"));
		Cursor users = db.readUsername(DaoConstant.T_SYS_USER);
		assertTrue(users.moveToFirst());
		assertEquals("alice", users.getString(users.getColumnIndex("user_name")));
		users.close();
		// deleteUsername reports whether a row was removed, so a second call on the emptied table
		// gives false.
		assertTrue(db.deleteUsername(DaoConstant.T_SYS_USER));
		assertFalse(db.deleteUsername(DaoConstant.T_SYS_USER));
		db.close();
	}

	@Test
	public void helperConditionsPickTheRowsTheyName() {
		DatabaseHelper helper = new DatabaseHelper(Host.app(), "iPlat4MPoc");
		// createDatabase must succeed before the table is created from the statement DBAdapter
		// also uses.
		assertTrue(helper.createDatabase());
		helper.createTableWithSql(DaoConstant.T_SYS_USER_CREATE_STRING, DaoConstant.T_SYS_USER);
		for (String name : new String[] { "alice", "bob" }) {
			ContentValues row = new ContentValues();
			row.put("user_name", name);
			helper.insertDataWithDict(DaoConstant.T_SYS_USER, row);
		}
		ContentValues renamed = new ContentValues();
		renamed.put("user_name", "carol");
		// Conditions are raw SQL fragments in a String array; here bob becomes carol.
		assertTrue(helper.updateDataWithDict(DaoConstant.T_SYS_USER, renamed, new String[] { "user_name = 'bob'" }));
		assertTrue(helper.deleteDataWithCondStr(DaoConstant.T_SYS_USER, new String[] { "user_name = 'alice'" }));
		Cursor carol = helper.queryDataWithCondStr(DaoConstant.T_SYS_USER, new String[] { "user_name = 'carol'" }, null);
		assertEquals(1, carol.getCount());
		carol.close();
		// A null condition array selects every row; with alice deleted and bob renamed, only carol
		// remains.
		Cursor all = helper.queryDataWithCondStr(DaoConstant.T_SYS_USER, null, null);
		assertEquals(1, all.getCount());
		all.close();
		helper.closeDatabase();
	}

	@Test
	public void permissionTasksAreStoredWithTheirDataAndListedUntilHandled() {
		DatabaseHelper helper = new DatabaseHelper(Host.app(), "iPlat4MPoc");
		// The DAO methods take the open SQLiteDatabase from getDB rather than the helper itself.
		helper.openDatabase();
		SQLiteDatabase db = helper.getDB();
		Permission task = new Permission();
		task.PermissionID = "P-1";
		task.PermissionTitle = "请假";
		task.TargetStateCode = IPlat4MPermissionStateCode.HANDLED;
		// PermissionData is an EiInfo stored with the record and read back whole, as the days
		// lookup below shows.
		task.PermissionData = new EiInfo();
		task.PermissionData.set("days", 2);
		PermissionDAO.insert(task, db);

		// The lookup by PermissionID yields the row's own ID, which get() then uses.
		Permission stored = PermissionDAO.getPermissionByPermissionID("P-1", db);
		assertEquals(2, PermissionDAO.get(stored.ID, db).PermissionData.getInt("days"));
		// A task with only a TargetStateCode counts as unhandled.
		assertEquals(1, PermissionDAO.getUnhandlePermission(db).size());

		// Once FinalStateCode matches the target and the record is updated, the task leaves the
		// unhandled list.
		stored.FinalStateCode = IPlat4MPermissionStateCode.HANDLED;
		stored.PermissionTitle = "请假(已批)";
		PermissionDAO.update(stored, db);
		assertEquals("请假(已批)", PermissionDAO.get(stored.ID, db).PermissionTitle);
		assertEquals(0, PermissionDAO.getUnhandlePermission(db).size());

		// delete takes the ID as a long, while get takes it as a String.
		PermissionDAO.delete(Long.parseLong(stored.ID), db);
		assertNull(PermissionDAO.get(stored.ID, db));
		helper.closeDatabase();
	}

	@Test
	public void theLocalLogRecordsTheSessionsUser() {
		// The log row's user name comes from the UserSession singleton, set here first.
		UserSession.getUserSession().setUserName("张三");
		localLog log = new localLog(Host.app(), "iPlat4MPoc");
		log.init(DaoConstant.SYS_LOG_TABLE_CREATE_STRING, DaoConstant.T_SYS_LOG);
		log.writeLogWithDescription(DaoConstant.T_SYS_LOG, "登录成功", "login");
		// dbHelper is static on localLog, so the test reads through the same helper the log wrote
		// with.
		localLog.dbHelper.openDatabase();
		Cursor row = localLog.dbHelper.queryDataWithCondStr(DaoConstant.T_SYS_LOG, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("张三", row.getString(row.getColumnIndex("user_name")));
		assertEquals("登录成功", row.getString(row.getColumnIndex("operation_desc")));
		row.close();
		localLog.dbHelper.closeDatabase();
	}

	@Test
	public void aesEncrypterRoundTripsWithTheKeyItGenerates() throws Exception {
		Encrypter aes = EncryptionFactory.getInstance("AES");
		// generateKey sets the key that encrypt and decrypt then use.
		assertNotNull(aes.generateKey());
		byte[] sealed = aes.encrypt("差旅报销 1280.50元");
		assertEquals("差旅报销 1280.50元", aes.decrypt(sealed));
		assertEquals("差旅报销 1280.50元", new String(((AESEncrypter) aes).decryptToBytes(sealed), "UTF-8"));
		// A new key makes the earlier ciphertext unreadable, and decrypt gives null instead of
		// throwing.
		aes.generateKey();
		assertNull(aes.decrypt(sealed));
	}

	@Test
	public void propertiesAndFilesComeFromTheServerAndBadUrlsAreRefused() throws Exception {
		// A private MbsServer on a free port, stopped in finally because this test does not use
		// the StandInServer rule.
		MbsServer server = MbsServer.start(0);
		try {
			EiInfo props = ConfigUtil.getProperties("http://" + server.address() + "/config.properties");
			// Status 0 marks success for both ConfigUtil and DownloadUtil; the properties come
			// back as attributes.
			assertEquals(0, props.getStatus());
			assertEquals("1.1.0", props.get("latestVersion"));
			File apk = new File(Host.app().getCacheDir(), "mail.apk");
			EiInfo download = DownloadUtil.downloadFile("http://" + server.address() + "/apk/com.example.mail.apk", apk);
			assertEquals(0, download.getStatus());
			// The downloaded File is returned under the "FILE" attribute.
			assertEquals(apk, download.get("FILE"));
			assertTrue(apk.length() > 0);
		} finally {
			server.stop();
		}
		// A file: URL and text that is no URL are both refused, each with its own message in msg.
		assertEquals("错误的URL!", DownloadUtil.downloadFile("file:///etc/passwd", new File("x")).getMsg());
		assertEquals("错误的URL格式!", ConfigUtil.getProperties("no url").getMsg());
	}

	@Test
	public void anAbsentPackageHasNoLaunchIntent() {
		// getLaunchAcrivity gives null for a package that is not installed.
		assertNull(new PackageHelper(Host.app()).getLaunchAcrivity("com.example.absent"));
	}

	@Test
	public void versionCompareCodes() {
		// Expected codes: -1 when the first version is null, -2 when the second is, 1 when the
		// first is higher; the V1.0.0 case and equal versions give -4 and -5.
		assertEquals(-1, ConfigUtil.versionCompare(null, "1.0.0"));
		assertEquals(-2, ConfigUtil.versionCompare("v1.0.0", null));
		assertEquals(1, ConfigUtil.versionCompare("v1.1.0", "1.0.0"));
		assertEquals(-4, ConfigUtil.versionCompare("V1.0.0", "2.0.0"));
		assertEquals(-5, ConfigUtil.versionCompare("v1.0.0", "1.0.0"));
	}

	@Test
	public void networkCodes() {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		APNManager apn = new APNManager(Host.app());
		List<Integer> codes = new ArrayList<Integer>();
		// Each pass installs a connected mobile network whose extra info is the APN name; cmwap
		// and 3GWAP give 4, cmnet gives 6.
		for (String name : new String[] { "cmwap", "3GWAP", "cmnet" }) {
			NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(mobile).setExtraInfo(name);
			// The shadowed ConnectivityManager hands this network to both APNManager and
			// NetWorkUtil.
			shadowOf(cm).setActiveNetworkInfo(mobile);
			codes.add(apn.checkNetworkType());
		}
		assertEquals("[4, 4, 6]", codes.toString());
		assertTrue(NetWorkUtil.isNetworkAvailable(Host.app()));
		// None of these APN names sets the static isCTWAP flag.
		assertFalse(APNManager.isCTWAP);

		// With no active network both report the network as disabled.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(PromptConstant.TYPE_NET_WORK_DISABLED, apn.checkNetworkType());
		assertFalse(NetWorkUtil.isNetworkAvailable(Host.app()));
	}

	@Test
	public void jsonObjectUtilReadsAndWritesTheAttributes() throws Exception {
		JSONObject json = new JSONObject().put("attr", new JSONObject());
		// put writes into the "attr" object, and containsKey returns the stored value rather than
		// a boolean.
		JSONObjectUtil.put(json, "parameter_encryptdata", "false");
		assertEquals("false", JSONObjectUtil.containsKey(json, "parameter_encryptdata"));
		assertNull(JSONObjectUtil.containsKey(json, "missing"));
		// With no "attr" object at all the lookup still gives null.
		assertNull(JSONObjectUtil.containsKey(new JSONObject(), "missing"));
	}

	@Test
	public void interpolatorsRunFromZeroToOne() {
		// Every easing type of both interpolators must start at 0 and end at 1; BackInterpolator
		// gets 0 as its second argument.
		for (EasingType.Type type : EasingType.Type.values()) {
			BackInterpolator back = new BackInterpolator(type, 0);
			BounceInterpolator bounce = new BounceInterpolator(type);
			assertEquals(0f, back.getInterpolation(0f), 1e-4);
			assertEquals(1f, back.getInterpolation(1f), 1e-4);
			assertEquals(0f, bounce.getInterpolation(0f), 1e-4);
			assertEquals(1f, bounce.getInterpolation(1f), 1e-4);
		}
		// Back easing-in dips below zero early, at 0.2 here.
		assertTrue(new BackInterpolator(EasingType.Type.IN, 0).getInterpolation(0.2f) < 0);
		// INOUT bounce gives 0.5 at the midpoint.
		assertEquals(0.5f, new BounceInterpolator(EasingType.Type.INOUT).getInterpolation(0.5f), 1e-4);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void taskCornerMarkerBadgesTheIconCorner() {
		// The method's native graphics mode makes drawing real, so pixels can be read back.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.BLUE);
		TaskCornerMarker marker = TaskCornerMarker.getTaskCornerMarkerInstance(Host.app());
		marker.initalTaskCornerMarker(new BitmapDrawable(icon), 5);
		Bitmap badged = ((BitmapDrawable) marker.getOverlayedIcon()).getBitmap();
		// Bottom-left keeps the icon's blue while top-right is painted over, so the badge sits in
		// the top-right corner.
		assertEquals(Color.BLUE, badged.getPixel(4, 44));
		assertNotEquals(Color.BLUE, badged.getPixel(43, 4));
		// 99 counts as double-digit and 100 as three-digit.
		assertTrue(marker.isTaskCountDoubleDigit(99));
		assertTrue(marker.isTaskCountThreeDigit(100));
	}
}
