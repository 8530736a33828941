// Server stand-in for the app's company server: the in-memory state, the actions the app calls and
// the company-side operations. Seeded from stubs/data.json; every answer is computed from this state.
package standin;

import com.google.gson.Gson;
import com.zenvovex.security.SHA1Encoder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class State {

	static final String WAITING = "waiting", USING = "using", ENDED = "ended", FORFEIT = "forfeit";
	static final int MSG = 2, CALL_NUM = 200, USE_NUM = 300, END_NUM = 400, FORFEIT_NUM = 500, LINE_CHANGE = 900,
			CALL_BOOKING = 1100, USE_BOOKING = 1200, END_BOOKING = 1300, FORFEIT_BOOKING = 1400;
	private static final Set<String> PUBLIC_CLASSES = new LinkedHashSet<>(Arrays.asList(
			"sysLoginAction", "callLoginAction", "callRegisterAction", "callAppDeployAction"));
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter BOOK_DATE = DateTimeFormatter.ofPattern("y-M-d");

	// ---- data shapes (field names are the keys of data.json) ----
	static final class Person { String id, userName, mobile, name, email, pwd, imageUrl; Integer userTypeId; }
	static final class NumType { String id, typeName, typeDescription, prefix; }
	static final class Service { String id, serviceName; }
	static final class TimeBucket { String id, timeBucket; int maxNum; }
	static final class Position { String id, positionName, positionDescription; }
	static final class Company {
		String id, name, address, tel, intro, notice;
		List<NumType> numTypes = new ArrayList<>();
		List<Service> services = new ArrayList<>();
		List<TimeBucket> timeBuckets = new ArrayList<>();
		List<Position> positions = new ArrayList<>();
	}
	static final class Num {
		String id, companyId, numTypeId, personId, lineNum, captcha, status, createTime, positionName, qrDateString;
		long order;
	}
	static final class Booking {
		String id, companyId, numTypeId, personId, bookNum, captcha, bookDate, timeBucketId, positionId, postscript,
				status, createTime, qrDateString;
	}
	static final class Message { String id, companyId, personId, content, createTime; boolean inbox; int status; }
	static final class App { String id, appNo, version; int size; }
	static final class Page { String title, body; }
	static final class Data {
		List<Person> persons = new ArrayList<>();
		List<Company> companies = new ArrayList<>();
		List<Num> nums = new ArrayList<>();
		List<Booking> bookings = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		Map<String, List<String>> follows = new HashMap<>();
		List<App> apps = new ArrayList<>();
		Map<String, Page> pages = new HashMap<>();
	}

	/** An HTTP session, found by its cookie. */
	static final class Session { String id, personId, token, resetPersonId; }

	/** One decoded action request: form fields, hex-decoded arguments and uploaded files. */
	static final class Req {
		Session session;
		Map<String, String> fields = new HashMap<>();
		List<String> args = new ArrayList<>();
		Map<String, byte[]> files = new LinkedHashMap<>();

		String arg(int i) { return i < args.size() ? args.get(i).trim() : ""; }
		String field(String name) { String v = fields.get(name); return v == null ? "" : v.trim(); }
	}

	/** The answer the app parses into its ActionResult. */
	static final class Result {
		boolean success;
		String message;
		Object data, id, token;
		Map<String, Object> extra = new LinkedHashMap<>();
	}

	private final Data d;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	private State(Data d) { this.d = d; }

	static State load(String path) throws IOException {
		Data d;
		try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(r, Data.class);
		}
		long order = 0;
		for (Num n : d.nums) {
			n.order = n.order > 0 ? n.order : ++order;
		}
		for (Booking b : d.bookings) { // "+1" / "-2": days from today
			if (b.bookDate != null && b.bookDate.matches("[+-]\\d+")) {
				b.bookDate = LocalDate.now().plusDays(Integer.parseInt(b.bookDate.replace("+", ""))).toString();
			}
		}
		return new State(d);
	}

	// ---- sessions, tokens, SMS ----

	synchronized Session session(String id) { return id == null ? null : sessions.get(id); }

	synchronized Session newSession() {
		Session s = new Session();
		s.id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(s.id, s);
		return s;
	}

	synchronized String personForToken(String token) { return token == null ? null : tokens.get(token); }

	synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

	synchronized byte[] upload(String id) { return uploads.get(id); }

	synchronized Page page(String name) { return d.pages.get(name); }

	synchronized App app(String idOrAppNo, boolean latest) {
		App found = null;
		for (App a : d.apps) {
			if (latest ? a.appNo.equals(idOrAppNo) : a.id.equals(idOrAppNo)) found = a;
		}
		return found;
	}

	synchronized boolean hasCompany(String id) { return company(id) != null; }

	synchronized String demoAccount() {
		Person p = d.persons.get(0);
		return p.userName + " (mobile " + p.mobile + ")";
	}

	synchronized List<String> companyIds() {
		List<String> ids = new ArrayList<>();
		for (Company c : d.companies) ids.add(c.id);
		return ids;
	}

	// ---- the actions ----

	synchronized Result invoke(String actionClass, String method, Req r) {
		Person me = r.session.personId == null ? null : person(r.session.personId);
		if (me == null && !PUBLIC_CLASSES.contains(actionClass)) {
			Result x = fail("会话已失效，请重新登录");
			x.extra.put("error", "LOGIN_SESSION_ERROR");
			return x;
		}
		switch (actionClass + "." + method) {
		case "sysLoginAction.checkLogin":
			return me != null ? ok("已登录", null) : fail("未登录");
		case "sysLoginAction.logout":
			logout(r.session);
			return ok("已退出登录", null);
		case "callLoginAction.personLogin":
			return login(r);
		case "callRegisterAction.getPersonRegValidCode":
			return sendCode(r.arg(0), "reg");
		case "callRegisterAction.registerPerson":
			return register(r);
		case "callLoginAction.getFindPwdValidCode":
			return sendCode(r.arg(0), "pwd");
		case "callLoginAction.findPwdByMobile":
			return findPwd(r);
		case "callLoginAction.resetPassword":
			return resetPwd(r);
		case "sysSecAction.modifyPassword":
			return modifyPwd(me, r);
		case "callPersonAction.getLineAndUsingCount":
			return ok(null, String.valueOf(count(d.nums, n -> mine(me, n.personId) && isActive(n.status))));
		case "callPersonAction.getBookingCount":
			return ok(null, String.valueOf(count(d.bookings, b -> mine(me, b.personId) && isActive(b.status))));
		case "callMsgAction.getUnreadMsgCount":
			return ok(null, String.valueOf(count(d.messages, m -> mine(me, m.personId) && m.inbox && m.status == 0)));
		case "callPersonAction.getNumList":
			return numList(me, r, WAITING);
		case "callPersonAction.getNumUsingList":
			return numList(me, r, USING);
		case "callPersonAction.getNumHisList":
			return numList(me, r, ENDED);
		case "callPersonAction.getNumDet":
			return numDet(me, r.arg(0));
		case "callPersonAction.getNum":
			return getNum(me, r);
		case "callPersonAction.abdicate":
			return abdicate(me, r.arg(0));
		case "callPersonAction.giveUp":
			return giveUp(me, r.arg(0));
		case "callPersonAction.callService":
			return callService(me, r.arg(0), r.arg(1), false);
		case "callPersonAction.getBookingList":
			return bookingList(me, r, WAITING);
		case "callPersonAction.getBookingUsingList":
			return bookingList(me, r, USING);
		case "callPersonAction.getBookingHisList":
			return bookingList(me, r, ENDED);
		case "callPersonAction.getBookingDet":
			return bookingDet(me, r.arg(0));
		case "callPersonAction.book":
			return book(me, r);
		case "callPersonAction.giveUpBooking":
			return giveUpBooking(me, r.arg(0));
		case "callPersonAction.callServiceBooking":
			return callService(me, r.arg(0), r.arg(1), true);
		case "callPersonAction.getCompanyHisList":
			return companyHisList(me, r);
		case "callPersonAction.addCompany":
			if (company(r.arg(0)) == null) return fail("商家不存在");
			follow(me, r.arg(0));
			return ok("关注成功", null);
		case "callPersonAction.getPersonDet":
			if (!me.id.equals(r.arg(0))) return fail("用户不存在");
			return ok(null, row("mainId", me.id, "name", me.name, "mobile", me.mobile, "email", me.email,
					"imageUrl", me.imageUrl));
		case "callPersonAction.saveUser":
			if (r.field("name").isEmpty()) return fail("姓名不能为空");
			me.name = r.field("name");
			return ok("保存成功", null);
		case "callPersonAction.uploadPhoto":
			return uploadPhoto(me, r);
		case "callCompanyAction.getCompanyDet":
			return companyDet(r.arg(0));
		case "callNumTypeAction.getListByCompanyId":
			return numTypeList(r);
		case "callServiceAction.getListByCompanyId":
			return serviceList(r);
		case "callTimeBucketAction.getListWithBookingState":
			return timeBucketList(r);
		case "callPositionAction.getListWithBookingState":
			return positionList(r);
		case "callMsgAction.getRecieveList":
			return msgList(me, r, true);
		case "callMsgAction.getSendList":
			return msgList(me, r, false);
		case "callMsgAction.readMessage":
			return msgDet(me, r.arg(0), true);
		case "callMsgAction.getSendedMessageDet":
			return msgDet(me, r.arg(0), false);
		case "callMsgAction.sendMessage":
			return sendMessage(me, r.arg(0), r.arg(1));
		case "callAppDeployAction.getLatestVersion": {
			App a = app(r.arg(0), true);
			if (a == null) return fail("没有找到应用" + r.arg(0));
			Result x = ok(null, a.version);
			x.id = a.id;
			return x;
		}
		default:
			return fail("不支持的操作：" + actionClass + "." + method);
		}
	}

	/** Answers a company QR code read with ?method=line|booking|focus. */
	synchronized Result qr(String companyId, String method) {
		if (company(companyId) == null) return fail("无效的二维码");
		if (!Arrays.asList("line", "booking", "focus").contains(method)) return fail("无效的二维码");
		Result x = ok(now(), row("mainId", companyId));
		x.token = method;
		return x;
	}

	private Result login(Req r) {
		String name = r.arg(0), pwd = r.arg(1);
		Person p = null;
		for (Person x : d.persons) {
			if (!name.isEmpty() && (name.equals(x.userName) || name.equals(x.mobile))) p = x;
		}
		if (p == null || !pwd.equalsIgnoreCase(p.pwd)) return fail("用户名或密码错误");
		if (r.session.token != null) tokens.remove(r.session.token);
		r.session.personId = p.id;
		r.session.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(r.session.token, p.id);
		Result x = ok("登录成功", row("orgId", null, "email", p.email, "name", p.name, "mobile", p.mobile,
				"imageUrl", p.imageUrl, "userTypeId", p.userTypeId, "validTime", null,
				"imHost", ServerStandIn.HOST, "imPort", ServerStandIn.WS_PORT,
				"imContextPath", ServerStandIn.CONTEXT, "imAccessToken", r.session.token));
		x.id = p.id;
		return x;
	}

	private void logout(Session s) {
		if (s.token != null) {
			tokens.remove(s.token);
			ServerStandIn.closePush(s.token);
		}
		s.personId = null;
		s.token = null;
	}

	private Result sendCode(String mobile, String purpose) {
		if (!mobile.matches("[0-9]{11}")) return fail("手机号码错误");
		Person p = personByMobile(mobile);
		if ("reg".equals(purpose) && p != null) return fail("该手机号已注册");
		if ("pwd".equals(purpose) && p == null) return fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + mobile, code);
		lastSms.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return ok("验证码已发送到" + mobile, null);
	}

	private boolean takeCode(String purpose, String mobile, String code) {
		String key = purpose + ":" + mobile;
		if (code.isEmpty() || !code.equals(codes.get(key))) return false;
		codes.remove(key);
		return true;
	}

	private Result register(Req r) {
		String name = r.field("name"), mobile = r.field("mobile"), pwd = r.field("password");
		if (name.isEmpty() || pwd.isEmpty()) return fail("姓名和密码不能为空");
		if (personByMobile(mobile) != null) return fail("该手机号已注册");
		if (!takeCode("reg", mobile, r.field("validCode"))) return fail("验证码错误");
		Person p = new Person();
		p.id = nextId("p");
		p.userName = mobile;
		p.mobile = mobile;
		p.name = name;
		p.pwd = SHA1Encoder.encode(pwd);
		p.userTypeId = 2;
		d.persons.add(p);
		return ok("注册成功，请用手机号登录", null);
	}

	private Result findPwd(Req r) {
		Person p = personByMobile(r.arg(0));
		if (!"person".equals(r.field("userType"))) return fail("不支持的用户类型");
		if (p == null) return fail("该手机号未注册");
		if (!takeCode("pwd", p.mobile, r.arg(1))) return fail("验证码错误");
		r.session.resetPersonId = p.id;
		return ok("验证成功，请设置新密码", null);
	}

	private Result resetPwd(Req r) {
		Person p = r.session.resetPersonId == null ? null : person(r.session.resetPersonId);
		if (p == null) return fail("请先验证手机号");
		if (r.arg(0).isEmpty() || !r.arg(0).equals(r.arg(1))) return fail("密码前后不一致");
		p.pwd = SHA1Encoder.encode(r.arg(0));
		r.session.resetPersonId = null;
		return ok("密码重置成功", null);
	}

	private Result modifyPwd(Person me, Req r) {
		if (!r.arg(0).equalsIgnoreCase(me.pwd)) return fail("原密码错误");
		if (r.arg(1).isEmpty() || !r.arg(1).equalsIgnoreCase(r.arg(2))) return fail("新密码前后不一致");
		me.pwd = r.arg(1).toLowerCase();
		return ok("密码修改成功", null);
	}

	// ---- line numbers ----

	private Result numList(Person me, Req r, String status) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Num n : reversed(d.nums)) {
			if (!mine(me, n.personId) || !(status.equals(ENDED) ? isOver(n.status) : status.equals(n.status))) continue;
			Company c = company(n.companyId);
			rows.add(row("mainId", n.id, "companyId", c.id, "companyName", c.name, "typeName", numType(c, n.numTypeId).typeName,
					"lineNum", n.lineNum, "captcha", n.captcha, "waitCount", waitCount(n), "positionName", n.positionName,
					"status", n.status, "createTime", n.createTime, "imageUrl", logo(c)));
		}
		return ok(null, page(rows, r));
	}

	private Result numDet(Person me, String numId) {
		Num n = num(numId);
		if (n == null || !mine(me, n.personId)) return fail("排号不存在");
		Company c = company(n.companyId);
		return ok(null, row("mainId", n.id, "companyId", c.id, "imageUrl", logo(c), "companyName", c.name,
				"address", c.address, "tel", c.tel, "lineNum", n.lineNum, "captcha", n.captcha,
				"typeName", numType(c, n.numTypeId).typeName, "waitCount", waitCount(n), "positionName", n.positionName,
				"status", n.status, "createTime", n.createTime));
	}

	private Result getNum(Person me, Req r) {
		Company c = company(r.arg(0));
		if (c == null) return fail("商家不存在");
		NumType t = numType(c, r.arg(1));
		if (t == null) return fail("请选择排队类别");
		if (!qrValid(r.field("qrDateString"))) return fail("二维码已过期，请重新扫描");
		for (Num n : d.nums) {
			if (mine(me, n.personId) && WAITING.equals(n.status) && n.numTypeId.equals(t.id)) {
				return fail("您已在该队列中排队（" + n.lineNum + "）");
			}
		}
		int last = 0;
		long order = 0;
		for (Num n : d.nums) {
			if (n.numTypeId.equals(t.id)) last = Math.max(last, Integer.parseInt("0" + n.lineNum.replaceAll("\\D", "")));
			order = Math.max(order, n.order);
		}
		Num n = new Num();
		n.id = nextId("n");
		n.companyId = c.id;
		n.numTypeId = t.id;
		n.personId = me.id;
		n.lineNum = t.prefix + String.format("%03d", last + 1);
		n.captcha = captcha();
		n.status = WAITING;
		n.createTime = now();
		n.qrDateString = r.field("qrDateString");
		n.order = order + 1;
		d.nums.add(n);
		follow(me, c.id);
		Result x = ok("取号成功，您的号码是" + n.lineNum + "，前面还有" + waitCount(n) + "人", row("mainId", n.id,
				"lineNum", n.lineNum, "captcha", n.captcha, "waitCount", waitCount(n)));
		x.id = n.id;
		return x;
	}

	private Result abdicate(Person me, String numId) {
		Num n = num(numId);
		if (n == null || !mine(me, n.personId) || !WAITING.equals(n.status)) return fail("该排号不在排队中");
		Num next = null;
		for (Num o : d.nums) {
			if (sameQueue(n, o) && WAITING.equals(o.status) && o.order > n.order && (next == null || o.order < next.order)) {
				next = o;
			}
		}
		if (next == null) return fail("您身后没有排客");
		long order = n.order;
		n.order = next.order;
		next.order = order;
		push(next.personId, LINE_CHANGE, next.id, n.companyId, next.lineNum + "号前面少了一人");
		return ok("让号成功，您前面还有" + waitCount(n) + "人", null);
	}

	private Result giveUp(Person me, String numId) {
		Num n = num(numId);
		if (n == null || !mine(me, n.personId) || !WAITING.equals(n.status)) return fail("该排号不在排队中");
		n.status = FORFEIT;
		queueMoved(n);
		return ok("已放弃排号" + n.lineNum, null);
	}

	private Result callService(Person me, String id, String serviceId, boolean booking) {
		String companyId, ref, status;
		if (booking) {
			Booking b = booking(id);
			if (b == null || !mine(me, b.personId)) return fail("预约不存在");
			companyId = b.companyId;
			ref = "预约号" + b.bookNum;
			status = b.status;
		} else {
			Num n = num(id);
			if (n == null || !mine(me, n.personId)) return fail("排号不存在");
			companyId = n.companyId;
			ref = n.lineNum + "号";
			status = n.status;
		}
		if (!USING.equals(status)) return fail("只有使用中才能呼叫服务");
		Service s = null;
		for (Service x : company(companyId).services) if (x.id.equals(serviceId)) s = x;
		if (s == null) return fail("请选择服务");
		addMessage(companyId, me.id, false, ref + "呼叫服务：" + s.serviceName);
		return ok("已呼叫服务：" + s.serviceName, null);
	}

	// ---- bookings ----

	private Result bookingList(Person me, Req r, String status) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Booking b : reversed(d.bookings)) {
			if (!mine(me, b.personId) || !(status.equals(ENDED) ? isOver(b.status) : status.equals(b.status))) continue;
			rows.add(bookingRow(b));
		}
		return ok(null, page(rows, r));
	}

	private Map<String, Object> bookingRow(Booking b) {
		Company c = company(b.companyId);
		Position p = position(c, b.positionId);
		return row("mainId", b.id, "companyId", c.id, "imageUrl", logo(c), "companyName", c.name, "address", c.address,
				"tel", c.tel, "typeName", numType(c, b.numTypeId).typeName, "bookNum", b.bookNum, "captcha", b.captcha,
				"bookDate", b.bookDate, "timeBucket", bucket(c, b.timeBucketId).timeBucket,
				"positionName", p == null ? null : p.positionName, "postscript", b.postscript, "status", b.status,
				"createTime", b.createTime);
	}

	private Result bookingDet(Person me, String id) {
		Booking b = booking(id);
		if (b == null || !mine(me, b.personId)) return fail("预约不存在");
		return ok(null, bookingRow(b));
	}

	private Result book(Person me, Req r) {
		Company c = company(r.field("companyId"));
		if (c == null) return fail("商家不存在");
		NumType t = numType(c, r.field("numTypeId"));
		if (t == null) return fail("预约类别不能为空");
		TimeBucket tb = bucket(c, r.field("timeBucketId"));
		if (tb == null) return fail("预约时间不能为空");
		String posId = r.field("positionId");
		if (!posId.isEmpty() && position(c, posId) == null) return fail("位置不存在");
		if (!qrValid(r.field("qrDateString"))) return fail("二维码已过期，请重新扫描");
		LocalDate date;
		try {
			date = LocalDate.parse(r.field("bookDate"), BOOK_DATE);
		} catch (RuntimeException e) {
			return fail("预约日期错误");
		}
		if (date.isBefore(LocalDate.now())) return fail("不能预约已过去的日期");
		String day = date.toString();
		if (bookingCount(c.id, day, tb.id, null) >= tb.maxNum) return fail("“" + tb.timeBucket + "”已约满了");
		if (!posId.isEmpty() && bookingCount(c.id, day, tb.id, posId) > 0) return fail("该位置已被预约");
		int last = 0;
		for (Booking o : d.bookings) {
			if (o.companyId.equals(c.id) && day.equals(o.bookDate)) last = Math.max(last, Integer.parseInt(o.bookNum));
		}
		Booking b = new Booking();
		b.id = nextId("k");
		b.companyId = c.id;
		b.numTypeId = t.id;
		b.personId = me.id;
		b.bookNum = String.format("%03d", last + 1);
		b.captcha = captcha();
		b.bookDate = day;
		b.timeBucketId = tb.id;
		b.positionId = posId.isEmpty() ? null : posId;
		b.postscript = r.field("postscript");
		b.status = WAITING;
		b.createTime = now();
		b.qrDateString = r.field("qrDateString");
		d.bookings.add(b);
		follow(me, c.id);
		Result x = ok("预约成功，预约号" + b.bookNum, null);
		x.id = b.id;
		return x;
	}

	private Result giveUpBooking(Person me, String id) {
		Booking b = booking(id);
		if (b == null || !mine(me, b.personId) || !WAITING.equals(b.status)) return fail("该预约不能取消");
		b.status = FORFEIT;
		return ok("预约已取消", null);
	}

	private int bookingCount(String companyId, String day, String bucketId, String positionId) {
		return count(d.bookings, b -> b.companyId.equals(companyId) && day.equals(b.bookDate)
				&& bucketId.equals(b.timeBucketId) && !FORFEIT.equals(b.status)
				&& (positionId == null || positionId.equals(b.positionId)));
	}

	// ---- companies and pickers ----

	private Result companyHisList(Person me, Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : d.follows.getOrDefault(me.id, Collections.emptyList())) {
			Company c = company(id);
			if (c != null) rows.add(row("mainId", c.id, "companyId", c.id, "companyName", c.name, "tel", c.tel,
					"address", c.address, "imageUrl", logo(c)));
		}
		return ok(null, page(rows, r));
	}

	private Result companyDet(String id) {
		Company c = company(id);
		if (c == null) return fail("商家不存在");
		return ok(null, row("mainId", c.id, "imageUrl", logo(c), "name", c.name, "address", c.address, "tel", c.tel,
				"intro", c.intro, "notice", c.notice));
	}

	private Result numTypeList(Req r) {
		Company c = company(r.arg(0));
		if (c == null) return fail("商家不存在");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (NumType t : c.numTypes) {
			rows.add(row("mainId", t.id, "typeName", t.typeName, "typeDescription", t.typeDescription,
					"lineCount", count(d.nums, n -> t.id.equals(n.numTypeId) && WAITING.equals(n.status))));
		}
		return ok(null, page(rows, r));
	}

	private Result serviceList(Req r) {
		Company c = company(r.arg(0));
		if (c == null) return fail("商家不存在");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Service s : c.services) rows.add(row("mainId", s.id, "serviceName", s.serviceName));
		return ok(null, page(rows, r));
	}

	private Result timeBucketList(Req r) {
		Company c = company(r.arg(0));
		if (c == null) return fail("商家不存在");
		if (numType(c, r.arg(1)) == null) return fail("请先选择预约类别");
		String day = day(r.arg(2));
		if (day == null) return fail("预约日期错误");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (TimeBucket tb : c.timeBuckets) {
			rows.add(row("mainId", tb.id, "timeBucket", tb.timeBucket, "maxNum", tb.maxNum,
					"bookingCount", bookingCount(c.id, day, tb.id, null)));
		}
		return ok(null, page(rows, r));
	}

	private Result positionList(Req r) {
		Company c = company(r.arg(0));
		if (c == null) return fail("商家不存在");
		String day = day(r.arg(1));
		TimeBucket tb = bucket(c, r.arg(2));
		if (day == null || tb == null) return fail("请先选择预约时间");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Position p : c.positions) {
			rows.add(row("mainId", p.id, "positionName", p.positionName, "positionDescription", p.positionDescription,
					"useCount", bookingCount(c.id, day, tb.id, p.id)));
		}
		return ok(null, page(rows, r));
	}

	// ---- messages ----

	private Result msgList(Person me, Req r, boolean inbox) {
		String status = r.field("status");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Message m : reversed(d.messages)) {
			if (mine(me, m.personId) && m.inbox == inbox && (status.isEmpty() || status.equals(String.valueOf(m.status)))) {
				Company c = company(m.companyId);
				rows.add(row("mainId", m.id, "companyId", c.id, "imageUrl", logo(c), "name", c.name,
						"createTime", m.createTime, "content", m.content, "status", m.status));
			}
		}
		return ok(null, page(rows, r));
	}

	private Result msgDet(Person me, String id, boolean inbox) {
		Message m = null;
		for (Message x : d.messages) if (x.id.equals(id) && mine(me, x.personId) && x.inbox == inbox) m = x;
		if (m == null) return fail("消息不存在");
		Company c = company(m.companyId);
		Map<String, Object> row = row("mainId", m.id, "senderId", inbox ? c.id : me.id, "companyId", c.id,
				"imageUrl", logo(c), "name", c.name, "address", c.address, "tel", c.tel, "content", m.content,
				"createTime", m.createTime, "status", m.status);
		if (inbox) m.status = 1;
		return ok(null, row);
	}

	private Result sendMessage(Person me, String companyId, String content) {
		if (company(companyId) == null) return fail("商家不存在");
		if (content.isEmpty()) return fail("消息内容不能为空");
		addMessage(companyId, me.id, false, content);
		return ok("消息发送成功", null);
	}

	private Result uploadPhoto(Person me, Req r) {
		if (r.files.isEmpty()) return fail("没有收到照片");
		String id = nextId("u");
		uploads.put(id, r.files.values().iterator().next());
		me.imageUrl = ServerStandIn.BASE + "/images/upload/" + id + ".png";
		return ok("头像上传成功", me.imageUrl);
	}

	// ---- the company side: each changes the state and pushes the matching IMMessage ----

	synchronized String callNum(String numId) {
		Num n = numIn(numId, WAITING);
		String text = "请" + n.lineNum + "号到" + company(n.companyId).name + "办理（验证码" + n.captcha + "）";
		addMessage(n.companyId, n.personId, true, text);
		push(n.personId, CALL_NUM, n.id, n.companyId, text);
		return text;
	}

	synchronized String startNum(String numId, String positionId) {
		Num n = numIn(numId, WAITING);
		Company c = company(n.companyId);
		Position p = position(c, positionId);
		if (p == null && !c.positions.isEmpty()) p = c.positions.get(0);
		n.status = USING;
		n.positionName = p == null ? null : p.positionName;
		queueMoved(n);
		String text = n.lineNum + "号开始使用" + (p == null ? "" : "：" + p.positionName);
		push(n.personId, USE_NUM, n.id, n.companyId, text);
		return text;
	}

	synchronized String endNum(String numId) {
		Num n = numIn(numId, USING);
		n.status = ENDED;
		String text = n.lineNum + "号已结束";
		push(n.personId, END_NUM, n.id, n.companyId, text);
		return text;
	}

	synchronized String forfeitNum(String numId) {
		Num n = numIn(numId, WAITING);
		n.status = FORFEIT;
		queueMoved(n);
		String text = n.lineNum + "号已过号";
		push(n.personId, FORFEIT_NUM, n.id, n.companyId, text);
		return text;
	}

	synchronized String callBooking(String bookingId) {
		Booking b = bookingIn(bookingId, WAITING);
		String text = "请预约号" + b.bookNum + "到" + company(b.companyId).name + "（验证码" + b.captcha + "）";
		addMessage(b.companyId, b.personId, true, text);
		push(b.personId, CALL_BOOKING, b.id, b.companyId, text);
		return text;
	}

	synchronized String startBooking(String bookingId, String positionId) {
		Booking b = bookingIn(bookingId, WAITING);
		if (position(company(b.companyId), positionId) != null) b.positionId = positionId;
		b.status = USING;
		String text = "预约号" + b.bookNum + "开始使用";
		push(b.personId, USE_BOOKING, b.id, b.companyId, text);
		return text;
	}

	synchronized String endBooking(String bookingId) {
		Booking b = bookingIn(bookingId, USING);
		b.status = ENDED;
		String text = "预约号" + b.bookNum + "已结束";
		push(b.personId, END_BOOKING, b.id, b.companyId, text);
		return text;
	}

	synchronized String forfeitBooking(String bookingId) {
		Booking b = bookingIn(bookingId, WAITING);
		b.status = FORFEIT;
		String text = "预约号" + b.bookNum + "已失效";
		push(b.personId, FORFEIT_BOOKING, b.id, b.companyId, text);
		return text;
	}

	synchronized String sendMsg(String companyId, String personId, String content) {
		Company c = companyId == null || companyId.isEmpty() ? d.companies.get(0) : company(companyId);
		if (c == null || person(personId) == null) throw new IllegalArgumentException("商家或用户不存在");
		if (content == null || content.trim().isEmpty()) throw new IllegalArgumentException("消息内容不能为空");
		Message m = addMessage(c.id, personId, true, content.trim());
		push(personId, MSG, m.id, c.id, m.content);
		return m.id;
	}

	private Num numIn(String id, String status) {
		Num n = num(id);
		if (n == null || !status.equals(n.status)) throw new IllegalArgumentException("排号" + id + "不是" + status + "状态");
		return n;
	}

	private Booking bookingIn(String id, String status) {
		Booking b = booking(id);
		if (b == null || !status.equals(b.status)) throw new IllegalArgumentException("预约" + id + "不是" + status + "状态");
		return b;
	}

	/** A number left the queue: everyone still waiting behind it in that queue is told. */
	private void queueMoved(Num gone) {
		Set<String> told = new LinkedHashSet<>();
		for (Num o : d.nums) {
			if (sameQueue(gone, o) && WAITING.equals(o.status) && o.order > gone.order && told.add(o.personId)) {
				push(o.personId, LINE_CHANGE, o.id, o.companyId, o.lineNum + "号前面还有" + waitCount(o) + "人");
			}
		}
	}

	private void push(String personId, int typeId, String mainId, String companyId, String content) {
		if (personId == null || personId.isEmpty()) return;
		ServerStandIn.push(personId, row("typeId", typeId, "mainId", mainId, "senderId", companyId,
				"receiverId", personId, "content", content));
	}

	// ---- helpers ----

	private Message addMessage(String companyId, String personId, boolean inbox, String content) {
		Message m = new Message();
		m.id = nextId("m");
		m.companyId = companyId;
		m.personId = personId;
		m.inbox = inbox;
		m.content = content;
		m.createTime = now();
		d.messages.add(m);
		return m;
	}

	private void follow(Person me, String companyId) {
		List<String> list = d.follows.computeIfAbsent(me.id, k -> new ArrayList<>());
		list.remove(companyId);
		list.add(0, companyId);
	}

	private int waitCount(Num n) {
		if (!WAITING.equals(n.status)) return 0;
		return count(d.nums, o -> sameQueue(n, o) && WAITING.equals(o.status) && o.order < n.order);
	}

	private static boolean sameQueue(Num a, Num b) { return a != b && a.numTypeId.equals(b.numTypeId); }

	private static boolean isActive(String status) { return WAITING.equals(status) || USING.equals(status); }

	private static boolean isOver(String status) { return ENDED.equals(status) || FORFEIT.equals(status); }

	private static boolean mine(Person me, String personId) { return me.id.equals(personId); }

	private static boolean qrValid(String qrDateString) {
		return qrDateString.isEmpty() || qrDateString.startsWith(LocalDate.now().toString());
	}

	private static String day(String bookDate) {
		try {
			return LocalDate.parse(bookDate, BOOK_DATE).toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static <T> int count(List<T> list, Predicate<T> p) {
		int n = 0;
		for (T t : list) if (p.test(t)) n++;
		return n;
	}

	private static <T> List<T> reversed(List<T> list) {
		List<T> copy = new ArrayList<>(list);
		Collections.reverse(copy);
		return copy;
	}

	/** Paged lists read pageNum (1-based) and pageSize; without pageNum the whole list is answered. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
		if (r.field("pageNum").isEmpty()) return rows;
		int num = Math.max(1, Integer.parseInt(r.field("pageNum")));
		int size = r.field("pageSize").isEmpty() ? 10 : Math.max(1, Integer.parseInt(r.field("pageSize")));
		int from = Math.min(rows.size(), (num - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private Person person(String id) {
		for (Person p : d.persons) if (p.id.equals(id)) return p;
		return null;
	}

	private Person personByMobile(String mobile) {
		for (Person p : d.persons) if (p.mobile.equals(mobile)) return p;
		return null;
	}

	private Company company(String id) {
		for (Company c : d.companies) if (c.id.equals(id)) return c;
		return null;
	}

	private static NumType numType(Company c, String id) {
		for (NumType t : c.numTypes) if (t.id.equals(id)) return t;
		return null;
	}

	private static TimeBucket bucket(Company c, String id) {
		for (TimeBucket t : c.timeBuckets) if (t.id.equals(id)) return t;
		return null;
	}

	private static Position position(Company c, String id) {
		for (Position p : c.positions) if (p.id.equals(id)) return p;
		return null;
	}

	private Num num(String id) {
		for (Num n : d.nums) if (n.id.equals(id)) return n;
		return null;
	}

	private Booking booking(String id) {
		for (Booking b : d.bookings) if (b.id.equals(id)) return b;
		return null;
	}

	private static String logo(Company c) { return ServerStandIn.BASE + "/images/company/" + c.id + ".png"; }

	private String nextId(String prefix) { return prefix + (++seq); }

	private String captcha() { return String.format("%04d", random.nextInt(10000)); }

	static String now() { return LocalDateTime.now().format(DATE_TIME); }

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Result ok(String message, Object data) {
		Result r = new Result();
		r.success = true;
		r.message = message;
		r.data = data;
		return r;
	}

	static Result fail(String message) {
		Result r = new Result();
		r.message = message;
		return r;
	}
}
