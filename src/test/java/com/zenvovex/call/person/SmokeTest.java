package com.zenvovex.call.person;

import static org.junit.Assert.*;

import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.security.LoginManager;
import com.zenvovex.security.SHA1Encoder;

import org.junit.Test;

public class SmokeTest extends StandInTest {
	@Test
	public void loginThenPage() {
		final ActionResult[] r = new ActionResult[2];
		LoginManager lm = new LoginManager(app());
		lm.setActionClass("callLoginAction");
		lm.setLoginMethod("personLogin");
		lm.setUserName("demo");
		lm.setEncodePwd(SHA1Encoder.encode("123456"));
		lm.setOnLoginResultListener(res -> r[0] = res);
		lm.login();
		waitFor("login", () -> r[0] != null);
		assertTrue(r[0].getMessage(), r[0].isSuccess());
		ActionInvoker ai = app().createActionInvoker("callPersonAction");
		ai.addField("pageNum", 1);
		ai.addField("pageSize", 10);
		ai.setOnResultListener(res -> r[1] = res);
		ai.invoke("getNumHisList");
		waitFor("page", () -> r[1] != null);
		assertTrue(r[1].getMessage(), r[1].isSuccess());
		assertEquals(10, ((java.util.List<?>) r[1].getData()).size());
	}
}
