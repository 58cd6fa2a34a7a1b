/*
 * Stand-in for the account store behind the app's single sign-on (LOGIN_HOST) and IM servers.
 * Both stand-in servers use this one store, so a phone user registered over HTTP can log in
 * over IM; it also keeps each user's balance and bills, which the IM stand-in's red packets and
 * transfers move and the HTTP stand-in's wallet and bills read, and each user's favourite
 * expressions, which both stand-ins keep and answer. Everything is kept in memory for the life of
 * the process.
 */
package com.belviro.stubs.server;

import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户库：账号（userid）、密码、手机号、登录票据、短信验证码，余额和收支记录（钱包、账单用），以及收藏的表情
 */
public class UserStore {

	/** 注册时默认头像，与 RegeistSecondActivity 提交的相同 */
	public static final String DEFAULT_HEAD_PIC = "/head_pic/default_head_pic.gif";

	/** 账号 → 用户 */
	private final Map<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();
	/** 票据 → 账号 */
	private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	/** 手机号 → 最近一次“发送”的短信验证码 */
	private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** 最近一次出的图片验证码 */
	private volatile String imageCode = "1234";
	/** 账号 → 余额（元）；账号 → 收支记录 */
	private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
	private final Map<String, List<Map<String, Object>>> bills = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	/** 账号 → 收藏的表情（IM 和 HTTP 替身共用） */
	private final Map<String, List<CustomExpressions>> expressions = new ConcurrentHashMap<String, List<CustomExpressions>>();
	private final Random random = new Random();
	private int nextId = 1000;

	/**
	 * 添加或替换一个用户，返回该用户
	 */
	public synchronized UserInfo addUser(String userid, String password, String nickname, String telephone,
			String areaLayer, String areaName) {
		UserInfo user = new UserInfo();
		user.setId(nextId++);
		user.setUserid(userid);
		user.setPassword(password);
		user.setNickname(nickname == null || nickname.isEmpty() ? userid : nickname);
		user.setTelephone(telephone);
		user.setHeadpic(DEFAULT_HEAD_PIC);
		user.setSex("男");
		user.setJoinday(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		user.setIdentifys(new ArrayList<String>());
		if (telephone != null && !telephone.isEmpty()) {
			// 注册时验过短信的手机号：已绑定手机
			user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
		}
		if (areaLayer != null && !areaLayer.isEmpty()) {
			user.setAreaLayer(areaLayer);
			user.setAreaName(areaName);
			AreaGroupCrowd crowd = new AreaGroupCrowd();
			crowd.setArealayer(areaLayer);
			crowd.setAeraname(areaName);
			user.setAreaCrowd(crowd);
		}
		users.put(userid, user);
		return user;
	}

	/** 按账号、手机号或用户编号（App 用数字编号的地方，如联系卖家）找用户 */
	public UserInfo find(String nameOrPhone) {
		if (nameOrPhone == null) {
			return null;
		}
		UserInfo user = users.get(nameOrPhone);
		if (user != null) {
			return user;
		}
		for (UserInfo u : users.values()) {
			if (nameOrPhone.equals(u.getTelephone())) {
				return u;
			}
		}
		for (UserInfo u : users.values()) {
			if (nameOrPhone.equals(String.valueOf(u.getId()))) {
				return u;
			}
		}
		return null;
	}

	public Collection<UserInfo> all() {
		return users.values();
	}

	/** 账号（或手机号）和密码都对时返回用户，否则 null */
	public UserInfo check(String nameOrPhone, String password) {
		UserInfo user = find(nameOrPhone);
		if (user != null && user.getPassword() != null && user.getPassword().equals(password)) {
			return user;
		}
		return null;
	}

	/** 给用户发一个新票据 */
	public String newTicket(String userid) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, userid);
		return ticket;
	}

	/** 票据对应的用户，无效时返回 null */
	public UserInfo byTicket(String ticket) {
		if (ticket == null) {
			return null;
		}
		String userid = tickets.get(ticket);
		return userid == null ? null : users.get(userid);
	}

	public void dropTicket(String ticket) {
		if (ticket != null) {
			tickets.remove(ticket);
		}
	}

	/** “发送”短信验证码：记下并返回，不发真短信 */
	public String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** 测试用：读出最近一次发给该手机号的验证码 */
	public String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public boolean checkSmsCode(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	/** 出一个新的图片验证码（4位数字）并返回 */
	public String newImageCode() {
		imageCode = String.format("%04d", random.nextInt(10000));
		return imageCode;
	}

	/** 测试用：当前图片验证码 */
	public String getImageCode() {
		return imageCode;
	}

	/** 余额（元） */
	public synchronized double balance(String userid) {
		Double money = balances.get(userid);
		return money == null ? 0 : money;
	}

	/**
	 * 记一笔收入（money 为正）或支出（为负），写进收支记录；余额不够支出时什么也不记，返回 false
	 */
	public synchronized boolean book(String userid, double money, String typeName, String note) {
		double after = Math.round((balance(userid) + money) * 100) / 100.0;
		if (after < 0) {
			return false;
		}
		balances.put(userid, after);
		// 字段同 App 的 NewBillEntity：financeType 1 为收入，0 为支出
		Map<String, Object> bill = new LinkedHashMap<String, Object>();
		bill.put("typeName", typeName);
		bill.put("finance", Math.abs(money));
		bill.put("financeType", money > 0 ? 1 : 0);
		bill.put("paymentMethod", "余额");
		bill.put("operateTime", System.currentTimeMillis());
		bill.put("note", note);
		bills.computeIfAbsent(userid, k -> new ArrayList<Map<String, Object>>()).add(0, bill);
		return true;
	}

	/** 收支记录，新的在前 */
	public synchronized List<Map<String, Object>> bills(String userid) {
		return new ArrayList<Map<String, Object>>(bills.getOrDefault(userid, new ArrayList<Map<String, Object>>()));
	}

	/**
	 * 收藏一个表情（图片地址），返回它；编号接着用户编号往下排，只增不减，也当收藏表情的增量版本号
	 */
	public synchronized CustomExpressions addExpression(String userid, String url) {
		CustomExpressions e = new CustomExpressions();
		e.setId(nextId++);
		e.setUrl(url);
		expressions.computeIfAbsent(userid, k -> new ArrayList<CustomExpressions>()).add(e);
		return e;
	}

	/** 收藏的表情，先收藏的在前 */
	public synchronized List<CustomExpressions> expressions(String userid) {
		return new ArrayList<CustomExpressions>(expressions.getOrDefault(userid, new ArrayList<CustomExpressions>()));
	}

	public synchronized void dropExpressions(String userid, List<String> ids) {
		expressions.getOrDefault(userid, new ArrayList<CustomExpressions>()).removeIf(e -> ids.contains(String.valueOf(e.getId())));
	}

	/** 把用户资料复制一份（不带密码），用于发给别人 */
	public static UserInfo publicCopy(UserInfo user) {
		if (user == null) {
			return null;
		}
		UserInfo copy = new UserInfo();
		copy.setId(user.getId());
		copy.setUserid(user.getUserid());
		copy.setNickname(user.getNickname());
		copy.setHeadpic(user.getHeadpic());
		copy.setSex(user.getSex());
		copy.setTelephone(user.getTelephone());
		copy.setAreaName(user.getAreaName());
		copy.setAreaLayer(user.getAreaLayer());
		copy.setAreaCrowd(user.getAreaCrowd());
		copy.setRemark(user.getRemark());
		copy.setEmail(user.getEmail());
		copy.setBirthday(user.getBirthday());
		copy.setJoinday(user.getJoinday());
		copy.setPosition(user.getPosition());
		copy.setRealname(user.getRealname());
		copy.setIdentifys(user.getIdentifys());
		copy.setValidatestatus(user.getValidatestatus());
		return copy;
	}

	/** 按账号、昵称或手机号模糊查找 */
	public List<UserInfo> search(String text) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		for (UserInfo u : users.values()) {
			if (text == null || text.isEmpty() || contains(u.getUserid(), text) || contains(u.getNickname(), text)
					|| contains(u.getTelephone(), text)) {
				list.add(u);
			}
		}
		return list;
	}

	private static boolean contains(String s, String part) {
		return s != null && s.contains(part);
	}
}
