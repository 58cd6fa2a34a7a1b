/*
 * Stand-in for the IM server's actions (the "xxxAction" beans that the app's Calls name):
 * login, keep-alive, users, friends and friend requests, friend groups, private and group chat
 * with receipts, custom groups and area groups. Replies go to the app's processors in
 * com.belviro.android.hmt.network by their short names, as the app's client resolves them.
 * State is kept in memory; money (red packets, transfers) moves between the balances of the
 * shared UserStore, which the HTTP stand-in's wallet and bills read.
 */
package com.belviro.stubs.server;

import com.belviro.domain.Call;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.enums.EnumPacketStatus;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRecoderType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.TransferAccount;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.pojo.IncrementUpdateFriendGroupVo;
import com.belviro.hmt.pojo.IncrementUpdateFriendVo;
import com.belviro.hmt.pojo.IncrementUpdateNewestVo;
import com.belviro.hmt.pojo.IncrementUpdateValidateVo;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.CustomGroupVo;
import com.belviro.hmt.vo.ForwardVo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.GroupMemberVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.RadarResultVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.StringUtils;

import org.apache.mina.core.session.IoSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * IM 服务端的各个 Action：按 “类名首字母小写.方法名” 找到处理方法
 */
public class ImActions {

	/** 一个 Action 方法 */
	interface Action {
		void run(IoSession session, Call call, Object[] p) throws Exception;
	}

	private static final Class<?>[] NONE = new Class<?>[0];
	private static final Class<?>[] STR = { String.class };
	private static final Class<?>[] RECEIPT = { String.class, String.class, Integer.class };
	private static final Class<?>[] RECEIPTS = { List.class, String.class, List.class };

	private final ImServer server;
	private final UserStore users;
	private final MediaStore media;
	private final Map<String, Action> actions = new HashMap<String, Action>();

	/** 增量版本号（好友、好友分组、验证消息共用，只增不减） */
	private long version = 1;
	private int nextId = 1;

	/** 账号 → (好友账号 → 好友关系) */
	private final Map<String, Map<String, Friend>> friends = new HashMap<String, Map<String, Friend>>();
	/** 账号 → 好友分组 */
	private final Map<String, List<FriendGroup>> friendGroups = new HashMap<String, List<FriendGroup>>();
	/** 账号 → 好友增量记录 */
	private final Map<String, List<IncrementUpdateFriendVo>> friendLog = new HashMap<String, List<IncrementUpdateFriendVo>>();
	private final Map<String, List<IncrementUpdateFriendGroupVo>> friendGroupLog = new HashMap<String, List<IncrementUpdateFriendGroupVo>>();
	private final Map<String, List<IncrementUpdateValidateVo>> validateLog = new HashMap<String, List<IncrementUpdateValidateVo>>();
	/** 待处理的好友申请：对方账号 + " " + 申请人账号 → 申请 */
	private final Map<String, AddFriendNewMessage> requests = new HashMap<String, AddFriendNewMessage>();

	/** 服务器消息号 → 私聊/群聊消息（历史、撤回、转发用） */
	private final Map<Integer, SuperMessage> messages = new LinkedHashMap<Integer, SuperMessage>();
	/** 收到方已回执的消息 uuid */
	private final Set<String> acknowledged = new LinkedHashSet<String>();
	/** uuid → 服务器消息号 */
	private final Map<String, Integer> messageIds = new HashMap<String, Integer>();

	/** 自建群 */
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	/** 地区群号 → 已加入的账号 */
	private final Map<String, Set<String>> areaGroups = new HashMap<String, Set<String>>();
	/** 账号 → 屏蔽提醒的群号 */
	private final Map<String, Set<String>> shields = new HashMap<String, Set<String>>();
	/** 面对面建群：约定号码 → 房间里的人；约定号码 → 建好的群 */
	private final Map<String, Set<String>> faceRooms = new HashMap<String, Set<String>>();
	private final Map<String, Integer> faceGroups = new HashMap<String, Integer>();

	/** 自建群 */
	static class Group {
		int id;
		String name;
		String brief;
		String grouphead;
		String grouptype;
		String leader;
		final Set<String> admins = new LinkedHashSet<String>();
		/** 成员账号 → 群昵称 */
		final Map<String, String> members = new LinkedHashMap<String, String>();
		final Set<String> applicants = new LinkedHashSet<String>();
		/** 成员增量记录（HMT_HOST/getGroupMember.do 用） */
		final List<com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo> log = new ArrayList<com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo>();
	}

	public ImActions(ImServer server, UserStore users, MediaStore media) {
		this.server = server;
		this.users = users;
		this.media = media;
		registerLogin();
		registerUser();
		registerFriends();
		registerMessages();
		registerGroups();
		registerOthers();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 处理一个来自客户端的 Call */
	public synchronized void handle(IoSession session, Call call) throws Exception {
		String key = StringUtils.lowerCaseFirst(call.getClassName()) + "." + call.getMethodName();
		Action action = actions.get(key);
		if (action == null) {
			System.out.println("[im] no action for " + key);
			return;
		}
		Object[] params = call.getParams() == null ? new Object[0] : call.getParams();
		boolean needsLogin = !key.startsWith("loginAction.") && !key.startsWith("heartBeatAction.")
				&& !key.equals("userAction.loginAction");
		if (needsLogin && ImServer.userOf(session) == null) {
			// 未登录的会话：用票据认人，认不出就不理
			UserInfo user = users.byTicket(call.getTicketKey());
			if (user == null) {
				System.out.println("[im] not logged in: " + key);
				return;
			}
			server.bind(session, user.getUserid(), call.getTicketKey());
		}
		action.run(session, call, params);
	}

	public synchronized void sessionClosed(IoSession session) {
		String userid = ImServer.userOf(session);
		if (userid != null && server.unbind(session)) {
			tellFriends(userid, "offLine");
			leaveRadar(userid);
		}
	}

	private void on(String key, Action action) {
		actions.put(key, action);
	}

	private String me(IoSession session) {
		return ImServer.userOf(session);
	}

	private UserInfo meInfo(IoSession session) {
		return users.find(me(session));
	}

	// ------------------------------------------------------------------ 登录

	private void registerLogin() {
		on("loginAction.login", (s, c, p) -> {
			UserInfo user = users.check((String) p[0], (String) p[1]);
			if (user == null) {
				server.send(s, "LoginProcessor", "loginUserOrPasswordError", NONE);
				return;
			}
			loginOk(s, user, users.newTicket(user.getUserid()), "loginSuccess");
		});
		on("loginAction.loginByTickKey", (s, c, p) -> {
			UserInfo user = users.byTicket(c.getTicketKey());
			if (user == null) {
				server.send(s, "LoginProcessor", "loginInvalid", NONE);
				return;
			}
			loginOk(s, user, c.getTicketKey(), "loginSuccess");
		});
		on("loginAction.reconnect", (s, c, p) -> {
			UserInfo user = users.byTicket(c.getTicketKey());
			if (user == null) {
				server.send(s, "LoginProcessor", "loginInvalid", NONE);
				return;
			}
			loginOk(s, user, c.getTicketKey(), "reconnectSuccess");
		});
		on("loginAction.loginByThirdParty", (s, c, p) -> {
			// 本替身没有第三方账号绑定
			server.send(s, "LoginProcessor", "thirdPartyNoUserError", NONE);
		});
		on("userAction.loginAction", (s, c, p) -> {
			UserInfo user = users.byTicket(c.getTicketKey());
			if (user == null) {
				server.send(s, "UserProcessor", "loginInvalid", NONE);
				return;
			}
			bindAndAnnounce(s, user, c.getTicketKey());
			server.send(s, "UserProcessor", "loginSuccess", new Class<?>[] { UserInfo.class, String.class },
					UserStore.publicCopy(user), c.getTicketKey());
		});
		Action logout = (s, c, p) -> {
			String userid = me(s);
			users.dropTicket(c.getTicketKey());
			if (userid != null && server.unbind(s)) {
				tellFriends(userid, "offLine");
			}
		};
		on("loginAction.logout", logout);
		on("userAction.logout", logout);
		on("heartBeatAction.beat", (s, c, p) -> {
		});
		on("timeAction.getCurrentTime", (s, c, p) -> server.send(s, "TimeProcessor", "currentTime",
				new Class<?>[] { Long.class }, System.currentTimeMillis()));
		on("newestAction.getNewest", (s, c, p) -> {
			server.send(s, "NewestProcessor", "newestClient", new Class<?>[] { List.class },
					new ArrayList<IncrementUpdateNewestVo>());
			// 不在线时积下的消息和通知
			server.flushOffline(s, me(s));
		});
		on("pushTokenKeyAction.remove", (s, c, p) -> server.send(s, "PushTokenKeyProcessor", "removeSucess", NONE));
		on("pushTokenKeyAction.add", (s, c, p) -> server.send(s, "PushTokenKeyProcessor", "addSucess", NONE));
	}

	private void loginOk(IoSession s, UserInfo user, String ticket, String method) {
		if ("loginSuccess".equals(method)) {
			// 在另一台手机登录：旧会话收到 kickOut，它的票据作废，连接由服务端关掉
			for (IoSession old : server.sessionsOf(user.getUserid())) {
				String oldTicket = (String) old.getAttribute(ImServer.ATTR_TICKET);
				if (old != s && !ticket.equals(oldTicket)) {
					server.send(old, "LoginProcessor", "kickOut", STR, oldTicket);
					users.dropTicket(oldTicket);
					server.unbind(old);
					old.closeOnFlush();
				}
			}
		}
		bindAndAnnounce(s, user, ticket);
		UserInfo copy = UserStore.publicCopy(user);
		copy.setPayPassword(user.getPayPassword());
		// 有登录密码的账号改密码时要填原密码（ChangePwdActivity 看 getPassword() 是否为空）
		copy.setPassword(user.getPassword());
		server.send(s, "LoginProcessor", method, new Class<?>[] { UserInfo.class, String.class, List.class }, copy,
				ticket, new ArrayList<String>(shieldsOf(user.getUserid())));
	}

	private void bindAndAnnounce(IoSession s, UserInfo user, String ticket) {
		boolean wasOnline = server.isOnline(user.getUserid());
		server.bind(s, user.getUserid(), ticket);
		defaultGroup(user.getUserid());
		if (!wasOnline) {
			tellFriends(user.getUserid(), "online");
		}
	}

	/** 告诉在线好友某人上线/下线，也告诉同一地区（部门）的同事 */
	private void tellFriends(String userid, String method) {
		for (String friend : friendsOf(userid).keySet()) {
			server.sendToUser(friend, null, false, "FriendProcessor", method, STR, userid);
		}
		UserInfo user = users.find(userid);
		for (UserInfo u : users.all()) {
			if (user != null && user.getAreaLayer() != null && user.getAreaLayer().equals(u.getAreaLayer())
					&& !u.getUserid().equals(userid)) {
				server.sendToUser(u.getUserid(), null, false, "ColleagueProcessor", method, STR, userid);
			}
		}
	}

	private Set<String> shieldsOf(String userid) {
		Set<String> set = shields.get(userid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			shields.put(userid, set);
		}
		return set;
	}

	// ------------------------------------------------------------------ 用户

	private void registerUser() {
		on("userAction.update", (s, c, p) -> {
			UserInfo user = meInfo(s);
			UserInfo in = (UserInfo) p[0];
			if (user == null || in == null) {
				server.send(s, "LoginProcessor", "updateFailture", NONE);
				return;
			}
			if (in.getNickname() != null) user.setNickname(in.getNickname());
			if (in.getHeadpic() != null) user.setHeadpic(in.getHeadpic());
			if (in.getSex() != null) user.setSex(in.getSex());
			if (in.getRemark() != null) user.setRemark(in.getRemark());
			if (in.getBirthday() != null) user.setBirthday(in.getBirthday());
			if (in.getEmail() != null) user.setEmail(in.getEmail());
			if (in.getAreaName() != null) user.setAreaName(in.getAreaName());
			if (in.getAreaLayer() != null) user.setAreaLayer(in.getAreaLayer());
			if (in.getRealname() != null) user.setRealname(in.getRealname());
			server.send(s, "LoginProcessor", "updateSuccess", NONE);
			for (String friend : friendsOf(user.getUserid()).keySet()) {
				server.sendToUser(friend, null, false, "FriendProcessor", "updateUser",
						new Class<?>[] { UserInfo.class }, UserStore.publicCopy(user));
			}
		});
		on("userAction.getHeadPics", (s, c, p) -> {
			List<String> pics = new ArrayList<String>();
			pics.add(UserStore.DEFAULT_HEAD_PIC);
			for (int i = 1; i <= 6; i++) {
				pics.add("/head_pic/head_" + i + ".png");
			}
			server.send(s, "LoginProcessor", "headPics", new Class<?>[] { List.class }, pics);
		});
		on("userAction.getUserInfoWithFriend", (s, c, p) -> {
			UserInfo other = users.find((String) p[0]);
			server.send(s, "LoginProcessor", "getUserInfo", new Class<?>[] { UserInfo.class, Boolean.class },
					UserStore.publicCopy(other), other != null && friendsOf(me(s)).containsKey(other.getUserid()));
		});
		on("userAction.serverSearch", (s, c, p) -> {
			List<UserIsFriend> list = new ArrayList<UserIsFriend>();
			for (UserInfo u : users.search((String) p[0])) {
				if (!u.getUserid().equals(me(s))) {
					list.add(userIsFriend(me(s), u));
				}
			}
			Page page = p.length > 1 && p[1] instanceof Page ? (Page) p[1] : new Page();
			page.setHasNext(false);
			page.setTotalRowsAmout(list.size());
			server.send(s, "SearchFriendProcessor", "searchSuccess", new Class<?>[] { List.class, Page.class }, list,
					page);
		});
		on("userAction.searchFriendAndGroup", (s, c, p) -> {
			List<com.belviro.hmt.vo.SearchVo> list = new ArrayList<com.belviro.hmt.vo.SearchVo>();
			String text = (String) p[0];
			for (Friend f : friendsOf(me(s)).values()) {
				UserInfo u = users.find(f.getFriendname());
				String name = f.getMarkname() != null ? f.getMarkname() : u == null ? f.getFriendname() : u.getNickname();
				if (text == null || f.getFriendname().contains(text) || (name != null && name.contains(text))) {
					com.belviro.hmt.vo.SearchVo vo = new com.belviro.hmt.vo.SearchVo();
					vo.setType("MESSAGE_PRIVATE");
					vo.setId(f.getFriendname());
					vo.setName(name);
					vo.setTitle(name + "(" + f.getFriendname() + ")");
					vo.setImageUrl(u == null ? null : u.getHeadpic());
					list.add(vo);
				}
			}
			for (Group g : groups.values()) {
				if (g.members.containsKey(me(s)) && (text == null || g.name.contains(text))) {
					com.belviro.hmt.vo.SearchVo vo = new com.belviro.hmt.vo.SearchVo();
					vo.setType("MESSAGE_CUSTOM_GROUP");
					vo.setId(String.valueOf(g.id));
					vo.setName(g.name);
					vo.setTitle(g.name + "(" + g.id + ")");
					vo.setImageUrl(g.grouphead);
					list.add(vo);
				}
			}
			server.send(s, "LoginProcessor", "searchFriendAndGroupSucess", new Class<?>[] { List.class }, list);
		});
		on("agentAction.serverGetInfoDetail", (s, c, p) -> server.send(s, "ServiceProviderProcessor", "getInfoDetail",
				new Class<?>[] { UserInfo.class }, UserStore.publicCopy(users.find((String) p[0]))));
		on("agentAction.serverGetInitData", (s, c, p) -> {
			List<UserIsFriend> list = new ArrayList<UserIsFriend>();
			Page page = p.length > 1 && p[1] instanceof Page ? (Page) p[1] : new Page();
			page.setHasNext(false);
			server.send(s, "ServiceProviderProcessor", "loadDataSuccess",
					new Class<?>[] { List.class, Page.class, Integer.class, String.class }, list, page, 0,
					meInfo(s) == null ? null : meInfo(s).getAreaName());
		});
		on("agentAction.searchAgent", (s, c, p) -> server.send(s, "ServiceProviderProcessor", "searchUserSuccess",
				new Class<?>[] { List.class }, new ArrayList<UserIsFriend>()));
		// 同事：与我同一地区（areaLayer）的其他用户，该地区为一个部门；UserIsFriend.area 为部门的 layer
		on("colleagueAction.severGet", (s, c, p) -> {
			UserInfo me = meInfo(s);
			List<com.belviro.hmt.vo.Department> departments = new ArrayList<com.belviro.hmt.vo.Department>();
			List<UserIsFriend> colleagues = new ArrayList<UserIsFriend>();
			if (me != null && me.getAreaLayer() != null) {
				com.belviro.hmt.vo.Department d = new com.belviro.hmt.vo.Department();
				d.setLayer(me.getAreaLayer());
				d.setName(me.getAreaName());
				departments.add(d);
				for (UserInfo u : users.all()) {
					if (!u.getUserid().equals(me.getUserid()) && me.getAreaLayer().equals(u.getAreaLayer())) {
						UserIsFriend vo = userIsFriend(me.getUserid(), u);
						vo.setArea(u.getAreaLayer());
						colleagues.add(vo);
					}
				}
			}
			server.send(s, "ColleagueProcessor", "hmColleague", new Class<?>[] { List.class, List.class }, departments,
					colleagues);
		});
	}

	private UserIsFriend userIsFriend(String me, UserInfo u) {
		UserIsFriend vo = new UserIsFriend();
		vo.setUserId(u.getUserid());
		vo.setIsFriend(me != null && friendsOf(me).containsKey(u.getUserid()));
		vo.setNickName(u.getNickname());
		vo.setPicUrl(u.getHeadpic());
		vo.setIsOnline(server.isOnline(u.getUserid()));
		vo.setArea(u.getAreaName());
		vo.setMotto(u.getRemark() == null ? "" : u.getRemark());
		return vo;
	}

	// ------------------------------------------------------------------ 好友

	private Map<String, Friend> friendsOf(String userid) {
		Map<String, Friend> map = friends.get(userid);
		if (map == null) {
			map = new LinkedHashMap<String, Friend>();
			friends.put(userid, map);
		}
		return map;
	}

	private List<FriendGroup> groupsOf(String userid) {
		List<FriendGroup> list = friendGroups.get(userid);
		if (list == null) {
			list = new ArrayList<FriendGroup>();
			friendGroups.put(userid, list);
		}
		return list;
	}

	/** 每个用户有两个系统分组（不能删、不能改名）：默认分组“我的好友”和删掉的分组里的好友去的“陌生人” */
	private FriendGroup defaultGroup(String userid) {
		List<FriendGroup> list = groupsOf(userid);
		if (list.isEmpty()) {
			for (String name : new String[] { "我的好友", "陌生人" }) {
				FriendGroup g = new FriendGroup();
				g.setId(nextId++);
				g.setUsername(userid);
				g.setName(name);
				g.setSort(list.size());
				g.setDate(now());
				g.setStatus(com.belviro.enums.EnumGroupStatus.DISDELETEBLE);
				list.add(g);
				logGroup(userid, g, IncrementUpdateTips.STATUS_OF_INSERT);
			}
		}
		return list.get(0);
	}

	private FriendGroup findGroup(String userid, Integer id) {
		for (FriendGroup g : groupsOf(userid)) {
			if (id != null && g.getId() != null && g.getId().intValue() == id.intValue()) {
				return g;
			}
		}
		return null;
	}

	private IncrementUpdateTips tips(String userid, Integer status, int relationId) {
		IncrementUpdateTips tips = new IncrementUpdateTips();
		tips.setStatus(status);
		tips.setVersion(++version);
		tips.setRelationId(relationId);
		tips.setUserName(userid);
		return tips;
	}

	private void logFriend(String userid, Friend f, Integer status) {
		IncrementUpdateFriendVo vo = new IncrementUpdateFriendVo();
		vo.setIncrementUpdate(tips(userid, status, f.getId()));
		if (!IncrementUpdateTips.STATUS_OF_DELETE.equals(status)) {
			vo.setFriendVo(friendVo(f));
		}
		List<IncrementUpdateFriendVo> list = friendLog.get(userid);
		if (list == null) {
			list = new ArrayList<IncrementUpdateFriendVo>();
			friendLog.put(userid, list);
		}
		list.add(vo);
	}

	private void logGroup(String userid, FriendGroup g, Integer status) {
		IncrementUpdateFriendGroupVo vo = new IncrementUpdateFriendGroupVo();
		vo.setIncrementUpdate(tips(userid, status, g.getId()));
		vo.setFriendGroup(g);
		List<IncrementUpdateFriendGroupVo> list = friendGroupLog.get(userid);
		if (list == null) {
			list = new ArrayList<IncrementUpdateFriendGroupVo>();
			friendGroupLog.put(userid, list);
		}
		list.add(vo);
	}

	private void logValidate(String userid, AddFriendNewMessage m, Integer status) {
		IncrementUpdateValidateVo vo = new IncrementUpdateValidateVo();
		vo.setIncrementUpdate(tips(userid, status, m.getId() == null ? 0 : m.getId()));
		vo.setAddFriendNewMessage(m);
		List<IncrementUpdateValidateVo> list = validateLog.get(userid);
		if (list == null) {
			list = new ArrayList<IncrementUpdateValidateVo>();
			validateLog.put(userid, list);
		}
		list.add(vo);
	}

	private FriendVo friendVo(Friend f) {
		FriendVo vo = new FriendVo();
		vo.setFriend(f);
		UserInfoVo info = new UserInfoVo();
		info.setUserInfo(UserStore.publicCopy(users.find(f.getFriendname())));
		info.setOnline(server.isOnline(f.getFriendname()));
		vo.setFriendInfo(info);
		return vo;
	}

	private static long since(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : 0L;
	}

	/** 建立 a → b 的好友关系（只一方） */
	private Friend makeFriend(String a, String b, String markname, Integer groupid) {
		Friend f = friendsOf(a).get(b);
		Integer status = IncrementUpdateTips.STATUS_OF_UPDATE;
		if (f == null) {
			f = new Friend();
			f.setId(nextId++);
			f.setUsername(a);
			f.setFriendname(b);
			status = IncrementUpdateTips.STATUS_OF_INSERT;
		}
		if (markname != null && !markname.isEmpty()) {
			f.setMarkname(markname);
		} else if (f.getMarkname() == null) {
			UserInfo u = users.find(b);
			f.setMarkname(u == null ? b : u.getNickname());
		}
		f.setGroupid(groupid != null && findGroup(a, groupid) != null ? groupid : defaultGroup(a).getId());
		friendsOf(a).put(b, f);
		logFriend(a, f, status);
		return f;
	}

	/** 发给某一方的申请/应答消息，username/friendname/头像等按该方看 */
	private AddFriendNewMessage addFriendMessage(AddFriendNewMessage base, String from, String to) {
		AddFriendNewMessage m = new AddFriendNewMessage();
		UserInfo fromInfo = users.find(from);
		m.setId(base.getId());
		m.setUuid(base.getUuid() == null ? UUID.randomUUID().toString() : base.getUuid());
		m.setType(base.getType());
		m.setTime(now());
		m.setUsername(from);
		m.setFriendname(to);
		m.setHeadPic(fromInfo == null ? null : fromInfo.getHeadpic());
		m.setMarkName(fromInfo == null ? from : fromInfo.getNickname());
		m.setFriendmarkname(fromInfo == null ? from : fromInfo.getNickname());
		m.setFriendInfo(UserStore.publicCopy(fromInfo));
		m.setFriendOnline(server.isOnline(from));
		m.setRemark(base.getRemark());
		m.setAgreeStatus(base.getAgreeStatus());
		return m;
	}

	private void registerFriends() {
		on("friendAction.getFriendsFromServerWithOnLine", (s, c, p) -> {
			String me = me(s);
			defaultGroup(me);
			long fv = p.length > 0 ? since(p[0]) : 0L;
			long gv = p.length > 1 ? since(p[1]) : 0L;
			List<IncrementUpdateFriendVo> fs = new ArrayList<IncrementUpdateFriendVo>();
			List<IncrementUpdateFriendVo> flog = friendLog.get(me);
			if (flog != null) {
				for (IncrementUpdateFriendVo vo : flog) {
					if (vo.getIncrementUpdate().getVersion() > fv) {
						if (vo.getFriendVo() != null) {
							// 在线状态按现在的
							vo.getFriendVo().getFriendInfo().setOnline(server.isOnline(vo.getFriendVo().getFriend().getFriendname()));
						}
						fs.add(vo);
					}
				}
			}
			List<IncrementUpdateFriendGroupVo> gs = new ArrayList<IncrementUpdateFriendGroupVo>();
			List<IncrementUpdateFriendGroupVo> glog = friendGroupLog.get(me);
			if (glog != null) {
				for (IncrementUpdateFriendGroupVo vo : glog) {
					if (vo.getIncrementUpdate().getVersion() > gv) {
						gs.add(vo);
					}
				}
			}
			List<String> onlineNames = new ArrayList<String>();
			for (String f : friendsOf(me).keySet()) {
				if (server.isOnline(f)) {
					onlineNames.add(f);
				}
			}
			server.send(s, "FriendProcessor", "putNewFriends", new Class<?>[] { List.class, List.class, List.class },
					fs, gs, onlineNames);
		});
		on("friendAction.getFriendsFromServer", (s, c, p) -> {
			List<FriendVo> list = new ArrayList<FriendVo>();
			for (Friend f : friendsOf(me(s)).values()) {
				list.add(friendVo(f));
			}
			server.send(s, "FriendProcessor", "putFriends", new Class<?>[] { List.class, List.class }, list,
					new ArrayList<FriendGroup>(groupsOf(me(s))));
		});
		on("friendAction.jumpToFriend", (s, c, p) -> {
			// 商城、展会的联系卖家发的是用户编号（Integer），其他地方发账号
			UserInfo user = users.find(p[0] == null ? null : String.valueOf(p[0]));
			String other = user != null ? user.getUserid() : p[0] == null ? null : String.valueOf(p[0]);
			Friend f = friendsOf(me(s)).get(other);
			FriendVo vo;
			if (f == null) {
				// 不是好友：不带好友关系（App 用对方昵称作聊天标题）
				f = new Friend();
				f.setUsername(me(s));
				f.setFriendname(other);
				vo = friendVo(f);
				vo.setFriend(null);
			} else {
				vo = friendVo(f);
			}
			server.send(s, "FriendProcessor", "jumpToFriend", new Class<?>[] { FriendVo.class }, vo);
		});
		on("friendAction.getAddFriendInfoDetail", (s, c, p) -> server.send(s, "FriendProcessor", "addFriendInfoDetail",
				new Class<?>[] { UserInfo.class }, UserStore.publicCopy(users.find((String) p[0]))));
		on("friendAction.serverAddPrepear", (s, c, p) -> {
			String me = me(s);
			AddFriendNewMessage in;
			if (p[0] instanceof Friend) {
				Friend f = (Friend) p[0];
				in = new AddFriendNewMessage();
				in.setFriendname(f.getFriendname());
				in.setFriendmarkname(f.getMarkname());
				in.setGroupid(f.getGroupid());
			} else {
				in = (AddFriendNewMessage) p[0];
			}
			String target = in.getFriendname();
			if (target == null || users.find(target) == null || target.equals(me)
					|| friendsOf(me).containsKey(target)) {
				server.send(s, "FriendProcessor", "requestAddFailure", NONE);
				return;
			}
			in.setId(nextId++);
			in.setAgreeStatus(0);
			in.setUsername(me);
			requests.put(target + " " + me, in);
			// 申请人看到的：username 是对方
			AddFriendNewMessage toMe = addFriendMessage(in, target, me);
			toMe.setFriendmarkname(in.getFriendmarkname() != null ? in.getFriendmarkname() : toMe.getFriendmarkname());
			server.send(s, "FriendProcessor", "sendRequestSucess", new Class<?>[] { AddFriendNewMessage.class }, toMe);
			// 对方看到的：username 是申请人
			AddFriendNewMessage toTarget = addFriendMessage(in, me, target);
			logValidate(target, toTarget, IncrementUpdateTips.STATUS_OF_INSERT);
			server.sendToUser(target, null, true, "FriendProcessor", "getVerficationInfo",
					new Class<?>[] { AddFriendNewMessage.class }, toTarget);
		});
		on("friendAction.responseAddFriend", (s, c, p) -> {
			AddFriendNewMessage in = (AddFriendNewMessage) p[0];
			if (in.getAgreeStatus() == 2) {
				reject(s, in.getFriendname(), in.getRemark());
				return;
			}
			String me = me(s);
			String requester = in.getFriendname();
			AddFriendNewMessage request = requests.remove(me + " " + requester);
			if (request == null || users.find(requester) == null) {
				server.send(s, "FriendProcessor", "addFriendFailture", STR, "好友申请已失效");
				return;
			}
			Friend mine = makeFriend(me, requester, in.getFriendmarkname(), in.getGroupid());
			Friend theirs = makeFriend(requester, me, request.getFriendmarkname(), request.getGroupid());
			// 同意的一方
			AddFriendNewMessage toMe = addFriendMessage(request, requester, me);
			toMe.setFriendname(requester);
			toMe.setUsername(me);
			toMe.setFriendmarkname(mine.getMarkname());
			toMe.setGroupid(mine.getGroupid());
			toMe.setFriendId(mine.getId());
			toMe.setAgreeStatus(1);
			toMe.setFriendOnline(server.isOnline(requester));
			toMe.setFriendInfo(UserStore.publicCopy(users.find(requester)));
			toMe.setHeadPic(users.find(requester).getHeadpic());
			logValidate(me, toMe, IncrementUpdateTips.STATUS_OF_UPDATE);
			server.send(s, "FriendProcessor", "addFriendSucess", new Class<?>[] { AddFriendNewMessage.class }, toMe);
			// 申请人
			AddFriendNewMessage toRequester = addFriendMessage(request, me, requester);
			toRequester.setFriendname(me);
			toRequester.setUsername(requester);
			toRequester.setFriendmarkname(theirs.getMarkname());
			toRequester.setGroupid(theirs.getGroupid());
			toRequester.setFriendId(theirs.getId());
			toRequester.setAgreeStatus(1);
			toRequester.setFriendOnline(true);
			toRequester.setFriendInfo(UserStore.publicCopy(users.find(me)));
			toRequester.setHeadPic(users.find(me).getHeadpic());
			server.sendToUser(requester, null, true, "FriendProcessor", "acceptedAddFriend",
					new Class<?>[] { AddFriendNewMessage.class }, toRequester);
		});
		on("friendAction.serverRejectAddFriend", (s, c, p) -> {
			if (p[0] instanceof AddFriendNewMessage) {
				AddFriendNewMessage in = (AddFriendNewMessage) p[0];
				reject(s, in.getFriendname(), p.length > 1 ? (String) p[1] : in.getRemark());
			} else {
				reject(s, (String) p[0], p.length > 1 ? (String) p[1] : null);
			}
		});
		on("friendAction.getValidateNewest", (s, c, p) -> {
			long v = p.length > 0 ? since(p[0]) : 0L;
			List<IncrementUpdateValidateVo> list = new ArrayList<IncrementUpdateValidateVo>();
			List<IncrementUpdateValidateVo> log = validateLog.get(me(s));
			if (log != null) {
				for (IncrementUpdateValidateVo vo : log) {
					if (vo.getIncrementUpdate().getVersion() > v) {
						list.add(vo);
					}
				}
			}
			server.send(s, "FriendProcessor", "validateNewest", new Class<?>[] { List.class }, list);
		});
		on("friendAction.serverDelete", (s, c, p) -> {
			String me = me(s);
			String other = (String) p[0];
			Friend f = friendsOf(me).remove(other);
			if (f == null) {
				server.send(s, "FriendProcessor", "deleteFriendFailute", new Class<?>[] { String.class, String.class },
						"对方不是您的好友", other);
				return;
			}
			logFriend(me, f, IncrementUpdateTips.STATUS_OF_DELETE);
			Friend back = friendsOf(other).remove(me);
			if (back != null) {
				logFriend(other, back, IncrementUpdateTips.STATUS_OF_DELETE);
				server.sendToUser(other, null, true, "FriendProcessor", "deletePastFriend", STR, me);
			}
			server.send(s, "FriendProcessor", "deleteFriendSucess", new Class<?>[] { String.class, String.class },
					"SUCCESS", other);
		});
		on("friendAction.serverUpdateFriend", (s, c, p) -> {
			Friend in = (Friend) p[0];
			Friend f = in == null ? null : friendsOf(me(s)).get(in.getFriendname());
			if (f == null) {
				server.send(s, "FriendProcessor", "updateFriendFailture", STR, "对方不是您的好友");
				return;
			}
			if (in.getMarkname() != null) {
				f.setMarkname(in.getMarkname());
			}
			if (in.getGroupid() != null && findGroup(me(s), in.getGroupid()) != null) {
				f.setGroupid(in.getGroupid());
			}
			logFriend(me(s), f, IncrementUpdateTips.STATUS_OF_UPDATE);
			server.send(s, "FriendProcessor", "updateFriendSuccess", new Class<?>[] { Friend.class }, f);
		});
		on("friendAction.checkIsFriend", (s, c, p) -> server.send(s, "FriendProcessor", "isFriend",
				new Class<?>[] { boolean.class }, friendsOf(me(s)).containsKey(p[0])));
		// 聊天标题右边进个人中心的图标：对方是本服务器的用户时显示
		on("friendAction.displayPersonalCenter", (s, c, p) -> server.send(s, "FriendProcessor", "displayPersonalCenter",
				new Class<?>[] { boolean.class, String.class }, users.find((String) p[0]) != null, p[0]));

		on("friendGroupAction.serverAdd", (s, c, p) -> {
			FriendGroup g = new FriendGroup();
			g.setId(nextId++);
			g.setUsername(me(s));
			g.setName((String) p[0]);
			g.setSort(groupsOf(me(s)).size());
			g.setStatus(com.belviro.enums.EnumGroupStatus.NORMAL);
			g.setDate(now());
			defaultGroup(me(s));
			groupsOf(me(s)).add(g);
			logGroup(me(s), g, IncrementUpdateTips.STATUS_OF_INSERT);
			server.send(s, "FriendGroupProcessor", "createGroup", new Class<?>[] { FriendGroup.class }, g);
		});
		on("friendGroupAction.serverDelete", (s, c, p) -> {
			Integer id = p[0] == null ? null : ((Number) p[0]).intValue();
			defaultGroup(me(s));
			FriendGroup g = findGroup(me(s), id);
			if (g == null || g.getStatus() == com.belviro.enums.EnumGroupStatus.DISDELETEBLE) {
				server.send(s, "FriendGroupProcessor", "deleteGroup", new Class<?>[] { String.class, Integer.class },
						"删除失败", id);
				return;
			}
			groupsOf(me(s)).remove(g);
			logGroup(me(s), g, IncrementUpdateTips.STATUS_OF_DELETE);
			// 组里的好友移到“陌生人”（与 App 的 EditGroup 相同）
			for (Friend f : friendsOf(me(s)).values()) {
				if (id.equals(f.getGroupid())) {
					f.setGroupid(groupsOf(me(s)).get(1).getId());
					logFriend(me(s), f, IncrementUpdateTips.STATUS_OF_UPDATE);
				}
			}
			server.send(s, "FriendGroupProcessor", "deleteGroup", new Class<?>[] { String.class, Integer.class },
					"SUCCESS", id);
		});
		on("friendGroupAction.serverUpdate", (s, c, p) -> {
			FriendGroup in = (FriendGroup) p[0];
			FriendGroup g = in == null ? null : findGroup(me(s), in.getId());
			if (g != null && in.getName() != null) {
				g.setName(in.getName());
				logGroup(me(s), g, IncrementUpdateTips.STATUS_OF_UPDATE);
			}
			server.send(s, "FriendGroupProcessor", "renameGroup", new Class<?>[] { String.class, Integer.class },
					g == null ? "修改失败" : "SUCCESS", in == null ? null : in.getId());
		});
		on("friendGroupAction.serverSort", (s, c, p) -> {
			List<?> in = (List<?>) p[0];
			if (in != null) {
				for (int i = 0; i < in.size(); i++) {
					if (in.get(i) instanceof FriendGroup) {
						FriendGroup g = findGroup(me(s), ((FriendGroup) in.get(i)).getId());
						if (g != null) {
							g.setSort(i);
							logGroup(me(s), g, IncrementUpdateTips.STATUS_OF_UPDATE);
						}
					}
				}
			}
			server.send(s, "FriendGroupProcessor", "sortGroup", STR, "SUCCESS");
		});
		on("friendGroupAction.serverGet", (s, c, p) -> {
			defaultGroup(me(s));
			server.send(s, "FriendGroupProcessor", "get", new Class<?>[] { List.class },
					new ArrayList<FriendGroup>(groupsOf(me(s))));
		});
	}

	private void reject(IoSession s, String requester, String remark) {
		String me = me(s);
		AddFriendNewMessage request = requests.remove(me + " " + requester);
		AddFriendNewMessage base = request != null ? request : new AddFriendNewMessage();
		base.setRemark(remark);
		base.setAgreeStatus(2);
		AddFriendNewMessage toMe = addFriendMessage(base, requester, me);
		toMe.setFriendname(requester);
		logValidate(me, toMe, IncrementUpdateTips.STATUS_OF_UPDATE);
		server.send(s, "FriendProcessor", "rejectAddFriendSucess", new Class<?>[] { AddFriendNewMessage.class }, toMe);
		if (requester != null && users.find(requester) != null) {
			AddFriendNewMessage toRequester = addFriendMessage(base, me, requester);
			toRequester.setFriendname(me);
			server.sendToUser(requester, null, true, "FriendProcessor", "rejectAddFriend",
					new Class<?>[] { AddFriendNewMessage.class }, toRequester);
		}
	}

	// ------------------------------------------------------------------ 聊天

	private void registerMessages() {
		privateKind("messageAction", "MessageProcessor", true);
		privateKind("picMessageAction", "PicMessageProcessor", true);
		privateKind("voiceMessageAction", "VoiceMessageProcessor", false);
		privateKind("filePrivateMessageAction", "FilePrivateMessageProcessor", false);
		privateKind("sharePrivateMessageAction", "SharePrivateMessageProcessor", true);
		privateKind("transferAccountMessageAction", "TransferAccountMessageProcessor", false);
		groupKind("groupMessageAction", "GroupMessageProcessor", true);
		groupKind("picGroupMessageAction", "PicGroupMessageProcessor", true);
		groupKind("voiceGroupMessageAction", "VoiceGroupMessageProcessor", false);
		groupKind("fileGroupMessageAction", "FileGroupMessageProcessor", false);
		groupKind("shareGroupMessageAction", "ShareGroupMessageProcessor", true);
		// 收到方的回执（包括客户端写错名字的几种）：记下 uuid
		Action ack = (s, c, p) -> {
			if (p.length > 0 && p[0] != null) {
				acknowledged.add(String.valueOf(p[0]));
			}
		};
		for (String a : new String[] { "messageAction", "picMessageAction", "videoMessageAction",
				"filePrivateMessageAction", "sharePrivateMessageAction", "mapPrivateMessageAction", "groupMessageAction",
				"picGroupMessageAction", "videoGroupMessageAction", "fileGroupMessageAction",
				"shareGroupMessageAction", "mapGroupMessageAction", "voiceMessageAction", "voiceGroupMessageAction" }) {
			on(a + ".feedBackRecevierMessage", ack);
		}
		on("filePrivateMessageAction.fileRecevSucess", (s, c, p) -> fileReceived(s, (String) p[0]));
		on("otherMessageFeedBackAction.feedBackRecevierMessage", ack);
		on("orderMessageAction.feedBackRecevierMessage", ack);
		on("redPacektsMessageAction.feedBackRecevierPrivateMessage", ack);
		on("redPacektsMessageAction.feedBackRecevierGroupMessage", ack);

		on("superPrivateMessageAction.getNoCheckMessage", (s, c, p) -> history(s, (String) p[0], false, p));
		on("superGroupMessageAction.getNoCheckMessage", (s, c, p) -> history(s, (String) p[0], true, p));
		on("superPrivateMessageAction.revoke", (s, c, p) -> revoke(s, (String) p[0], false));
		on("superGroupMessageAction.revoke", (s, c, p) -> revoke(s, (String) p[0], true));
		on("superPrivateMessageAction.sharePic", (s, c, p) -> sharePic(s, "SuperPrivateMessageProcessor",
				(String) p[0], p.length > 1 ? p[1] : null));
		on("superGroupMessageAction.sharePic", (s, c, p) -> sharePic(s, "SuperGroupMessageProcessor",
				p.length > 1 ? (String) p[1] : null, p.length > 2 ? p[2] : null));
		on("forwardAction.privateForwardPrivate", (s, c, p) -> forward(s, p[0], false));
		on("forwardAction.groupForwardPrivate", (s, c, p) -> forward(s, p[0], false));
		on("forwardAction.privateForwardGroup", (s, c, p) -> forward(s, p[0], true));
		on("forwardAction.groupForwardGroup", (s, c, p) -> forward(s, p[0], true));
	}

	/** 收下消息：编号、时间、发送人，带的文件存进文件库换成地址 */
	private SuperMessage accept(IoSession s, SuperMessage m) {
		return accept(meInfo(s), m);
	}

	private SuperMessage accept(UserInfo me, SuperMessage m) {
		m.setId(nextId++);
		m.setTime(now());
		m.setUsername(me.getUserid());
		if (m.getHeadPic() == null) {
			m.setHeadPic(me.getHeadpic());
		}
		if (m.getMarkName() == null) {
			m.setMarkName(me.getNickname());
		}
		storeBytes(m);
		messages.put(m.getId(), m);
		if (m.getUuid() != null) {
			messageIds.put(m.getUuid(), m.getId());
		}
		return m;
	}

	/** 消息里的 bytes 存进文件库，url 为空时填上 */
	private void storeBytes(Object m) {
		try {
			Method getBytes = m.getClass().getMethod("getBytes");
			Method getUrl = m.getClass().getMethod("getUrl");
			Method setUrl = m.getClass().getMethod("setUrl", String.class);
			byte[] bytes = (byte[]) getBytes.invoke(m);
			if (bytes != null && getUrl.invoke(m) == null) {
				String name = m.getClass().getSimpleName().toLowerCase();
				String suffix = name.contains("pic") ? ".jpg" : name.contains("voice") || name.contains("recoder") ? ".amr" : "";
				setUrl.invoke(m, media.put(bytes, suffix));
			}
		} catch (NoSuchMethodException e) {
			// 不带文件的消息
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static List<SuperMessage> asMessages(Object param) {
		List<SuperMessage> list = new ArrayList<SuperMessage>();
		if (param instanceof SuperMessage) {
			list.add((SuperMessage) param);
		} else if (param instanceof List) {
			for (Object o : (List<?>) param) {
				if (o instanceof SuperMessage) {
					list.add((SuperMessage) o);
				}
			}
		}
		return list;
	}

	private void privateKind(String action, final String processor, final boolean listReceipt) {
		on(action + ".inMessage", (s, c, p) -> {
			boolean asList = p[0] instanceof List;
			List<String> uuids = new ArrayList<String>();
			List<Integer> ids = new ArrayList<Integer>();
			String time = now();
			for (SuperMessage m : asMessages(p[0])) {
				accept(s, m);
				time = m.getTime();
				uuids.add(m.getUuid());
				ids.add(m.getId());
				deliverPrivate(s, processor, m);
			}
			if (asList && listReceipt) {
				server.send(s, processor, "sendReceiptMessage", RECEIPTS, uuids, time, ids);
			} else {
				for (int i = 0; i < uuids.size(); i++) {
					server.send(s, processor, "sendReceiptMessage", RECEIPT, uuids.get(i), time, ids.get(i));
				}
			}
		});
	}

	/**
	 * 视频、位置消息走 HTTP 上传（HMT_HOST/sendPrivateVideo.do 等），由 HTTP 替身交到这里转发：
	 * 按表单字段填消息，文件地址填进 videoUrl/videoPicUrl/mapPicUrl，回执发给发送人的全部会话
	 */
	public synchronized boolean fromHttp(String path, String userid, Map<String, String> params,
			Map<String, String> files) {
		UserInfo sender = users.find(userid != null ? userid : params.get("username"));
		if (sender == null) {
			return false;
		}
		boolean group = path.contains("Group");
		boolean video = path.contains("Video");
		SuperMessage m;
		if (group) {
			m = video ? new com.belviro.hmt.domain.VideoGroupMessage() : new com.belviro.hmt.domain.MapGroupMessage();
		} else {
			m = video ? new com.belviro.hmt.domain.VideoPrivateMessage() : new com.belviro.hmt.domain.MapPrivateMessage();
		}
		for (java.lang.reflect.Field f : Replies.fields(m.getClass())) {
			String v = params.get(f.getName());
			if (v == null || v.isEmpty()) {
				continue;
			}
			Object value = fieldValue(f.getType(), v);
			if (value != null) {
				try {
					f.setAccessible(true);
					f.set(m, value);
				} catch (Exception e) {
					// 填不了的字段不填
				}
			}
		}
		String picture = null;
		String clip = files.get("video");
		for (Map.Entry<String, String> e : files.entrySet()) {
			if (!e.getKey().equals("video") && picture == null) {
				picture = e.getValue();
			}
		}
		setIfPresent(m, video ? "setVideoUrl" : "setMapPicUrl", video ? clip : picture);
		if (video) {
			setIfPresent(m, "setVideoPicUrl", picture);
		}
		accept(sender, m);
		String processor = group ? (video ? "VideoGroupMessageProcessor" : "MapGroupMessageProcessor")
				: (video ? "VideoMessageProcessor" : "MapPrivateMessageProcessor");
		if (group) {
			deliverGroup(null, processor, m);
			server.sendToUser(sender.getUserid(), null, false, processor, "sendGroupMessageSucess", RECEIPT, m.getUuid(),
					m.getTime(), m.getId());
		} else {
			deliverPrivate(null, processor, m);
			server.sendToUser(sender.getUserid(), null, false, processor, "sendReceiptMessage", RECEIPT, m.getUuid(),
					m.getTime(), m.getId());
		}
		return true;
	}

	private static Object fieldValue(Class<?> t, String v) {
		try {
			if (t == String.class) return v;
			if (t == Integer.class || t == int.class) return Integer.valueOf(v.trim());
			if (t == Double.class || t == double.class) return Double.valueOf(v.trim());
			if (t == Long.class || t == long.class) return Long.valueOf(v.trim());
			if (t == Boolean.class || t == boolean.class) return Boolean.valueOf(v.trim());
			if (t.isEnum()) {
				for (Object c : t.getEnumConstants()) {
					if (((Enum<?>) c).name().equals(v)) return c;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	private static void setIfPresent(Object o, String setter, String value) {
		if (value == null) {
			return;
		}
		try {
			o.getClass().getMethod(setter, String.class).invoke(o, value);
		} catch (Exception e) {
			// 没有这个字段
		}
	}

	private void deliverPrivate(IoSession s, String processor, SuperMessage m) {
		String to = m instanceof SuperPrivateMessage ? ((SuperPrivateMessage) m).getFriendname() : null;
		Class<?>[] type = { m.getClass() };
		if (to != null && users.find(to) != null) {
			server.sendToUser(to, null, true, processor, "inMessage", type, m);
		}
		// 发送人的其他设备（经 HTTP 上传时不知道是哪台，不发）
		if (s != null && (to == null || !to.equals(m.getUsername()))) {
			server.sendToUser(m.getUsername(), s, false, processor, "inMessage", type, m);
		}
	}

	private void groupKind(String action, final String processor, final boolean listReceipt) {
		on(action + ".inMessage", (s, c, p) -> {
			boolean asList = p[0] instanceof List;
			List<String> uuids = new ArrayList<String>();
			List<Integer> ids = new ArrayList<Integer>();
			String time = now();
			for (SuperMessage m : asMessages(p[0])) {
				accept(s, m);
				time = m.getTime();
				uuids.add(m.getUuid());
				ids.add(m.getId());
				deliverGroup(s, processor, m);
			}
			if (asList && listReceipt) {
				server.send(s, processor, "sendGroupMessageSucess", RECEIPTS, uuids, time, ids);
			} else {
				for (int i = 0; i < uuids.size(); i++) {
					server.send(s, processor, "sendGroupMessageSucess", RECEIPT, uuids.get(i), time, ids.get(i));
				}
			}
		});
	}

	private void deliverGroup(IoSession s, String processor, SuperMessage m) {
		if (!(m instanceof SuperGroupMessage)) {
			return;
		}
		SuperGroupMessage g = (SuperGroupMessage) m;
		// 文字、分享消息只带 area（群号或地区号）
		if (g.getGroupid() == null) {
			g.setGroupid(g.getArea());
		}
		g.setArea(g.getGroupid());
		Group custom = customGroup(g.getGroupid());
		if (custom != null && g.getGroupName() == null) {
			g.setGroupName(custom.name);
			g.setGroupHeadPic(custom.grouphead);
		}
		Class<?>[] type = { m.getClass() };
		for (String member : membersOf(g.getGroupid())) {
			if (s == null && member.equals(m.getUsername())) {
				continue;
			}
			server.sendToUser(member, s, !member.equals(m.getUsername()), processor, "inMessage", type, m);
		}
	}

	/** 群号是数字时为自建群 */
	private Group customGroup(String groupid) {
		try {
			return groupid == null ? null : groups.get(Integer.valueOf(groupid));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 群成员：自建群按成员表，地区群按加入的人和所在地区的人 */
	private Set<String> membersOf(String groupid) {
		Set<String> set = new LinkedHashSet<String>();
		Group custom = customGroup(groupid);
		if (custom != null) {
			set.addAll(custom.members.keySet());
			return set;
		}
		Set<String> joined = areaGroups.get(groupid);
		if (joined != null) {
			set.addAll(joined);
		}
		for (UserInfo u : users.all()) {
			if (groupid != null && groupid.equals(u.getAreaLayer())) {
				set.add(u.getUserid());
			}
		}
		return set;
	}

	private void history(IoSession s, String target, boolean group, Object[] p) {
		String me = me(s);
		int before = p.length > 1 && p[1] instanceof Number && ((Number) p[1]).intValue() > 0 ? ((Number) p[1]).intValue()
				: Integer.MAX_VALUE;
		int size = p.length > 2 && p[2] instanceof Number ? ((Number) p[2]).intValue() : 15;
		List<SuperMessage> all = new ArrayList<SuperMessage>();
		for (SuperMessage m : messages.values()) {
			if (m.getId() == null || m.getId() >= before) {
				continue;
			}
			if (group && m instanceof SuperGroupMessage && target != null
					&& target.equals(((SuperGroupMessage) m).getGroupid())) {
				all.add(m);
			} else if (!group && target != null && between(m, me, target)) {
				all.add(m);
			}
		}
		List<SuperMessage> last = new ArrayList<SuperMessage>(all.subList(Math.max(0, all.size() - size), all.size()));
		// App 把每条插到最上面：新的在前
		Collections.reverse(last);
		server.send(s, group ? "SuperGroupMessageProcessor" : "SuperPrivateMessageProcessor", "noCheckMessage",
				new Class<?>[] { List.class }, last);
	}

	/** 收方下载了私发的文件：发件人收到一条 RECEVICE_PRIVATE_FILE_SUCESS 的文件消息 */
	private void fileReceived(IoSession s, String uuid) {
		Integer id = uuid == null ? null : messageIds.get(uuid);
		SuperMessage m = id == null ? null : messages.get(id);
		if (!(m instanceof com.belviro.hmt.domain.FilePrivateMessage) || !me(s).equals(((SuperPrivateMessage) m).getFriendname())) {
			return;
		}
		com.belviro.hmt.domain.FilePrivateMessage file = (com.belviro.hmt.domain.FilePrivateMessage) m;
		com.belviro.hmt.domain.FilePrivateMessage notice = new com.belviro.hmt.domain.FilePrivateMessage();
		notice.setUuid(UUID.randomUUID().toString());
		notice.setType(com.belviro.enums.EnumMessageType.RECEVICE_PRIVATE_FILE_SUCESS);
		notice.setFriendname(file.getUsername());
		notice.setOriginalname(file.getOriginalname());
		notice.setFilesize(file.getFilesize());
		notice.setUrl(file.getUrl());
		accept(s, notice);
		deliverPrivate(s, "FilePrivateMessageProcessor", notice);
	}

	private void revoke(IoSession s, String uuid, boolean group) {
		String processor = group ? "SuperGroupMessageProcessor" : "SuperPrivateMessageProcessor";
		Integer id = uuid == null ? null : messageIds.get(uuid);
		SuperMessage m = id == null ? null : messages.get(id);
		if (m == null || !me(s).equals(m.getUsername())) {
			server.send(s, processor, "revokeFailture", STR, "消息不存在或不能撤回");
			return;
		}
		messages.remove(id);
		server.send(s, processor, "revokeSucess", STR, uuid);
		Set<String> others = new LinkedHashSet<String>();
		if (group) {
			others.addAll(membersOf(((SuperGroupMessage) m).getGroupid()));
		} else {
			others.add(((SuperPrivateMessage) m).getFriendname());
			others.add(m.getUsername());
		}
		for (String u : others) {
			server.sendToUser(u, s, false, processor, "revoke", STR, uuid);
		}
	}

	private void sharePic(IoSession s, String processor, String platform, Object messageId) {
		SuperMessage m = messageId instanceof Number ? messages.get(((Number) messageId).intValue()) : null;
		String url = null;
		if (m != null) {
			try {
				url = (String) m.getClass().getMethod("getUrl").invoke(m);
			} catch (Exception e) {
				url = null;
			}
		}
		if (url == null) {
			server.send(s, processor, "sharePicFailture", STR, "图片不存在");
		} else {
			server.send(s, processor, "sharePicSucess", new Class<?>[] { String.class, String.class }, url, platform);
		}
	}

	private void forward(IoSession s, Object param, boolean toGroup) throws Exception {
		List<Object> vos = new ArrayList<Object>();
		if (param instanceof List) {
			vos.addAll((List<?>) param);
		} else {
			vos.add(param);
		}
		String processor = toGroup ? "SuperGroupMessageProcessor" : "SuperPrivateMessageProcessor";
		for (Object o : vos) {
			ForwardVo vo = (ForwardVo) o;
			SuperMessage old = vo.getOldMessageId() == null ? null : messages.get(vo.getOldMessageId());
			if (old == null) {
				continue;
			}
			SuperMessage copy = forwardCopy(old, toGroup);
			if (copy == null) {
				continue;
			}
			copy.setUuid(UUID.randomUUID().toString());
			copy.setMarkName(null);
			copy.setHeadPic(null);
			if (toGroup) {
				((SuperGroupMessage) copy).setGroupid(vo.getNewForwardToken());
			} else {
				((SuperPrivateMessage) copy).setFriendname(vo.getNewForwardToken());
			}
			accept(s, copy);
			if (toGroup) {
				deliverGroup(s, processorFor(copy, true), copy);
				server.send(s, processor, "forwardSucess", new Class<?>[] { SuperGroupMessage.class }, copy);
			} else {
				deliverPrivate(s, processorFor(copy, false), copy);
				server.send(s, processor, "forwardSucess", new Class<?>[] { SuperPrivateMessage.class }, copy);
			}
		}
	}

	/** 转发时复制一条消息；私聊和群聊之间只转文字 */
	private SuperMessage forwardCopy(SuperMessage old, boolean toGroup) throws Exception {
		if (toGroup == (old instanceof SuperGroupMessage)) {
			return (SuperMessage) deepCopy(old);
		}
		String text = old instanceof ChatMessage ? ((ChatMessage) old).getContend()
				: old instanceof GroupMessage ? ((GroupMessage) old).getContend() : null;
		if (text == null) {
			return null;
		}
		SuperMessage m;
		if (toGroup) {
			GroupMessage g = new GroupMessage();
			g.setContend(text);
			m = g;
		} else {
			ChatMessage cm = new ChatMessage();
			cm.setContend(text);
			m = cm;
		}
		m.setType(toGroup ? null : com.belviro.enums.EnumMessageType.PRIVATE_CHAT);
		return m;
	}

	private static String processorFor(SuperMessage m, boolean group) {
		String n = m.getClass().getSimpleName();
		if (group) {
			if (n.startsWith("Pic")) return "PicGroupMessageProcessor";
			if (n.startsWith("Voice")) return "VoiceGroupMessageProcessor";
			if (n.startsWith("File")) return "FileGroupMessageProcessor";
			if (n.startsWith("Share")) return "ShareGroupMessageProcessor";
			return "GroupMessageProcessor";
		}
		if (n.startsWith("Pic")) return "PicMessageProcessor";
		if (n.startsWith("Recoder")) return "VoiceMessageProcessor";
		if (n.startsWith("File")) return "FilePrivateMessageProcessor";
		if (n.startsWith("Share")) return "SharePrivateMessageProcessor";
		return "MessageProcessor";
	}

	static Object deepCopy(Serializable o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
				return Class.forName(desc.getName(), false, ImActions.class.getClassLoader());
			}
		};
		return in.readObject();
	}

	// ------------------------------------------------------------------ 自建群、地区群

	private Group group(Object id) {
		return id instanceof Number ? groups.get(((Number) id).intValue()) : customGroup(id == null ? null : id.toString());
	}

	private CustomGroup customGroupOf(Group g) {
		CustomGroup cg = new CustomGroup();
		cg.setId(g.id);
		cg.setName(g.name);
		cg.setBrief(g.brief);
		cg.setGrouphead(g.grouphead);
		cg.setGrouptype(g.grouptype);
		return cg;
	}

	private EnumGroupMemberType memberType(Group g, String userid) {
		if (userid.equals(g.leader)) return EnumGroupMemberType.GROUP_LEADE;
		if (g.admins.contains(userid)) return EnumGroupMemberType.GROUP_ADMINISTRATOR;
		if (g.members.containsKey(userid)) return EnumGroupMemberType.GROUP_MEMBER;
		return EnumGroupMemberType.NOT_MEMBER;
	}

	private GroupMemberVo memberVo(Group g, String userid) {
		GroupMemberVo vo = new GroupMemberVo();
		vo.setUserName(userid);
		vo.setUserInfo(UserStore.publicCopy(users.find(userid)));
		vo.setGroupId(g.id);
		vo.setGroupNickName(g.members.get(userid));
		vo.setMemberType(memberType(g, userid));
		vo.setGroupMemberId(String.valueOf(relationId(userid)));
		return vo;
	}

	private List<GroupMemberVo> memberVos(Group g) {
		List<GroupMemberVo> list = new ArrayList<GroupMemberVo>();
		for (String m : g.members.keySet()) {
			list.add(memberVo(g, m));
		}
		return list;
	}

	private boolean canManage(Group g, String userid) {
		return userid.equals(g.leader) || g.admins.contains(userid);
	}

	private void addMember(Group g, String userid) {
		UserInfo u = users.find(userid);
		Integer status = g.members.containsKey(userid) ? IncrementUpdateTips.STATUS_OF_UPDATE : IncrementUpdateTips.STATUS_OF_INSERT;
		g.members.put(userid, u == null ? userid : u.getNickname());
		g.applicants.remove(userid);
		logMember(g, userid, status);
	}

	private void removeMember(Group g, String userid) {
		g.members.remove(userid);
		g.admins.remove(userid);
		logMember(g, userid, IncrementUpdateTips.STATUS_OF_DELETE);
	}

	/** 群成员关系号：用户的编号 */
	private int relationId(String userid) {
		UserInfo u = users.find(userid);
		return u == null ? 0 : u.getId();
	}

	private void logMember(Group g, String userid, Integer status) {
		com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo vo = new com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo();
		vo.setIncrementUpdateTipsGroupmember(tips(userid, status, relationId(userid)));
		vo.setGroupMemberVo(memberVo(g, userid));
		g.log.add(vo);
	}

	/** 群成员增量：版本号大于 since 的记录；群不存在时为 null */
	public synchronized List<com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo> groupMembersSince(int groupId, long since) {
		Group g = groups.get(groupId);
		if (g == null) {
			return null;
		}
		List<com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo> list = new ArrayList<com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo>();
		for (com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo vo : g.log) {
			if (vo.getIncrementUpdateTipsGroupmember().getVersion() > since) {
				list.add(vo);
			}
		}
		return list;
	}

	/** HTTP 发的收藏表情（HMT_HOST/sendPrivateCustomExpression.do）：userid 收藏里编号为 exId 的表情作为图片消息发给 friend；没有时为 null */
	public synchronized com.belviro.hmt.domain.PicUploadMessage sendExpression(String userid, String friend, String exId) {
		for (com.belviro.hmt.domain.CustomExpressions e : users.expressions(userid)) {
			if (String.valueOf(e.getId()).equals(exId)) {
				return sendPicture(userid, friend, e.getUrl());
			}
		}
		return null;
	}

	/** userid 把地址为 url 的图片（收藏的表情、表情包里的动图）作为图片消息发给 friend，返回这条消息 */
	public synchronized com.belviro.hmt.domain.PicUploadMessage sendPicture(String userid, String friend, String url) {
		com.belviro.hmt.domain.PicUploadMessage m = new com.belviro.hmt.domain.PicUploadMessage();
		m.setUuid(UUID.randomUUID().toString());
		m.setType(com.belviro.enums.EnumMessageType.SEND_PIC);
		m.setFriendname(friend);
		m.setUrl(url);
		accept(users.find(userid), m);
		deliverPrivate(null, "PicMessageProcessor", m);
		return m;
	}

	/** 我和 friend 的私聊消息里编号不小于 firstId 的，先发的在前，至多 size 条（HMT_HOST/getPrivateMsgFromFirstIdWithSelf.do 用） */
	public synchronized List<SuperMessage> privateMessagesFrom(String me, String friend, int firstId, int size) {
		List<SuperMessage> list = new ArrayList<SuperMessage>();
		for (SuperMessage m : messages.values()) {
			if (m.getId() != null && m.getId() >= firstId && list.size() < size && between(m, me, friend)) {
				list.add(m);
			}
		}
		return list;
	}

	/** me 所在的群 groupId 的消息里编号不小于 firstId 的，先发的在前，至多 size 条（HMT_HOST/getGroupMsgFromFirstId*.do 用） */
	public synchronized List<SuperMessage> groupMessagesFrom(String me, String groupId, int firstId, int size) {
		List<SuperMessage> list = new ArrayList<SuperMessage>();
		boolean member = groupId != null && membersOf(groupId).contains(me);
		for (SuperMessage m : messages.values()) {
			if (member && m.getId() != null && m.getId() >= firstId && list.size() < size && m instanceof SuperGroupMessage
					&& groupId.equals(((SuperGroupMessage) m).getGroupid())) {
				list.add(m);
			}
		}
		return list;
	}

	/** m 是 me 和 friend 之间的私聊消息 */
	private static boolean between(SuperMessage m, String me, String friend) {
		if (!(m instanceof SuperPrivateMessage)) {
			return false;
		}
		String from = m.getUsername();
		String to = ((SuperPrivateMessage) m).getFriendname();
		return me.equals(from) && friend.equals(to) || me.equals(to) && friend.equals(from);
	}

	/** 用户所在的自建群（HMT_HOST/getGroup.do 用）：每群一条新增记录，带用户在群里的身份 */
	public synchronized List<com.belviro.android.hmt.entity.IncrementUpdateGroup> groupsOfUser(String userid) {
		List<com.belviro.android.hmt.entity.IncrementUpdateGroup> list = new ArrayList<com.belviro.android.hmt.entity.IncrementUpdateGroup>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(userid)) {
				com.belviro.android.hmt.entity.CustomGroupVo vo = new com.belviro.android.hmt.entity.CustomGroupVo();
				vo.setId(g.id);
				vo.setName(g.name);
				vo.setBrief(g.brief);
				vo.setGrouphead(g.grouphead);
				vo.setGrouptype(g.grouptype);
				vo.setMemberType(memberType(g, userid));
				com.belviro.android.hmt.entity.IncrementUpdateGroup item = new com.belviro.android.hmt.entity.IncrementUpdateGroup();
				item.setIncrementUpdate(tips(userid, IncrementUpdateTips.STATUS_OF_INSERT, g.id));
				item.setCustomGroupVo(vo);
				list.add(item);
			}
		}
		return list;
	}

	private void toMembers(Group g, String except, String method, Class<?>[] types, Object... params) {
		for (String m : g.members.keySet()) {
			if (!m.equals(except)) {
				server.sendToUser(m, null, false, "CustomGroupProcessor", method, types, params);
			}
		}
	}

	private void power(IoSession s, String text) {
		server.send(s, "GroupPowerProcessor", "powerDefeat", STR, text);
	}

	private void registerGroups() {
		on("customGroupAction.getGroup", (s, c, p) -> {
			String me = me(s);
			List<CustomGroup> created = new ArrayList<CustomGroup>();
			List<CustomGroup> managed = new ArrayList<CustomGroup>();
			List<CustomGroup> joined = new ArrayList<CustomGroup>();
			for (Group g : groups.values()) {
				if (me.equals(g.leader)) created.add(customGroupOf(g));
				else if (g.admins.contains(me)) managed.add(customGroupOf(g));
				else if (g.members.containsKey(me)) joined.add(customGroupOf(g));
			}
			server.send(s, "CustomGroupProcessor", "myGroup", new Class<?>[] { List.class, List.class, List.class },
					created, managed, joined);
		});
		on("customGroupAction.creatGroup", (s, c, p) -> {
			CustomGroup in = (CustomGroup) p[0];
			if (in == null || in.getName() == null || in.getName().trim().isEmpty()) {
				server.send(s, "CustomGroupProcessor", "creatDefeat", STR, "群名称不能为空");
				return;
			}
			Group g = newGroup(me(s), in.getName(), in.getGrouphead(), in.getGrouptype());
			g.brief = in.getBrief();
			server.send(s, "CustomGroupProcessor", "creatSuccess", new Class<?>[] { CustomGroup.class }, customGroupOf(g));
		});
		on("customGroupAction.newGroupDetail", (s, c, p) -> {
			Group g = group(p[0]);
			if (g == null) {
				server.send(s, "CustomGroupProcessor", "groupDetailDefeat", STR, "群不存在");
				return;
			}
			CustomGroupVo vo = new CustomGroupVo();
			vo.setId(g.id);
			vo.setName(g.name);
			vo.setBrief(g.brief);
			vo.setGrouphead(g.grouphead);
			vo.setMemberType(memberType(g, me(s)));
			vo.setGroupNickName(g.members.get(me(s)));
			vo.setMemberCount(g.members.size());
			vo.setBackgrounds(new ArrayList<String>());
			server.send(s, "CustomGroupProcessor", "groupDetailSuccess", new Class<?>[] { CustomGroupVo.class, List.class },
					vo, memberVos(g));
		});
		on("customGroupAction.findGroup", (s, c, p) -> {
			String text = (String) p[0];
			List<CustomGroup> list = new ArrayList<CustomGroup>();
			for (Group g : groups.values()) {
				if (text == null || g.name.contains(text) || String.valueOf(g.id).equals(text)) {
					list.add(customGroupOf(g));
				}
			}
			Page page = p.length > 1 && p[1] instanceof Page ? (Page) p[1] : new Page();
			page.setHasNext(false);
			page.setTotalRowsAmout(list.size());
			server.send(s, "CustomGroupProcessor", "findResults", new Class<?>[] { List.class, Page.class }, list, page);
		});
		on("customGroupAction.applyGroup", (s, c, p) -> {
			Group g = group(p[0]);
			String me = me(s);
			if (g == null || g.members.containsKey(me)) {
				server.send(s, "CustomGroupProcessor", "applyDefeat", STR, g == null ? "群不存在" : "您已是群成员");
				return;
			}
			g.applicants.add(me);
			server.send(s, "CustomGroupProcessor", "applySuccess", STR, "申请已发送");
			com.belviro.hmt.domain.GroupNotice notice = new com.belviro.hmt.domain.GroupNotice();
			notice.setGroupid(g.id);
			notice.setGroupName(g.name);
			notice.setGroupHeadPic(g.grouphead);
			notice.setMembername(me);
			// 入群申请的处理对象（客户端按 dealname 记申请人）
			notice.setDealname(me);
			notice.setType(com.belviro.enums.EnumMessageType.GROUP_NOTICE);
			notice.setRemark(p.length > 1 ? (String) p[1] : null);
			notice.setNoticeType(firstNoticeType());
			for (String m : g.members.keySet()) {
				if (canManage(g, m)) {
					server.sendToUser(m, null, true, "CustomGroupProcessor", "inNotice",
							new Class<?>[] { com.belviro.hmt.domain.GroupNotice.class }, notice);
				}
			}
		});
		on("customGroupAction.applicantInformation", (s, c, p) -> server.send(s, "CustomGroupProcessor", "applicant",
				new Class<?>[] { UserInfo.class }, UserStore.publicCopy(users.find((String) p[0]))));
		on("customGroupAction.agreeJoinGroup", (s, c, p) -> {
			String applicant = (String) p[0];
			Group g = group(p[1]);
			if (g == null || !canManage(g, me(s)) || users.find(applicant) == null) {
				server.send(s, "CustomGroupProcessor", "agreeDefeat", new Class<?>[] { String.class, Integer.class },
						"操作失败", p[1]);
				return;
			}
			addMember(g, applicant);
			GroupMemberVo vo = memberVo(g, applicant);
			server.send(s, "CustomGroupProcessor", "agreeSuccess",
					new Class<?>[] { String.class, Integer.class, GroupMemberVo.class }, applicant, g.id, vo);
			server.sendToUser(applicant, null, true, "CustomGroupProcessor", "beAgreed",
					new Class<?>[] { CustomGroup.class }, customGroupOf(g));
			List<GroupMemberVo> joined = new ArrayList<GroupMemberVo>();
			joined.add(vo);
			toMembers(g, me(s), "userJoinGroup", new Class<?>[] { List.class }, joined);
		});
		on("customGroupAction.refuseJoinGroup", (s, c, p) -> {
			String applicant = (String) p[0];
			Group g = group(p[1]);
			if (g == null || !canManage(g, me(s))) {
				server.send(s, "CustomGroupProcessor", "refuseDefeat",
						new Class<?>[] { String.class, Integer.class, String.class }, "操作失败", p[1], applicant);
				return;
			}
			g.applicants.remove(applicant);
			server.send(s, "CustomGroupProcessor", "refuseSuccess", new Class<?>[] { String.class, Integer.class },
					"已拒绝", g.id);
			// 告诉申请人
			com.belviro.hmt.domain.GroupNotice notice = new com.belviro.hmt.domain.GroupNotice();
			notice.setGroupid(g.id);
			notice.setGroupName(g.name);
			notice.setGroupHeadPic(g.grouphead);
			notice.setMembername(applicant);
			notice.setDealname(me(s));
			notice.setType(com.belviro.enums.EnumMessageType.GROUP_NOTICE);
			notice.setRemark(p.length > 2 ? (String) p[2] : null);
			notice.setNoticeType(com.belviro.enums.EnumGroupNoticeType.REFUSE_JOIN);
			server.sendToUser(applicant, null, true, "CustomGroupProcessor", "inNotice",
					new Class<?>[] { com.belviro.hmt.domain.GroupNotice.class }, notice);
		});
		on("customGroupAction.inviteMember", (s, c, p) -> {
			Group g = group(p[0]);
			if (g == null || !g.members.containsKey(me(s))) {
				server.send(s, "CustomGroupProcessor", "inviteDefeat", STR, "邀请失败");
				return;
			}
			List<GroupMemberVo> joined = new ArrayList<GroupMemberVo>();
			for (Object o : (List<?>) p[1]) {
				String u = String.valueOf(o);
				if (users.find(u) != null && !g.members.containsKey(u)) {
					addMember(g, u);
					joined.add(memberVo(g, u));
					server.sendToUser(u, null, true, "CustomGroupProcessor", "beInvited",
							new Class<?>[] { CustomGroup.class }, customGroupOf(g));
				}
			}
			server.send(s, "CustomGroupProcessor", "inviteSuccess", STR, "邀请成功");
			toMembers(g, null, "userJoinGroup", new Class<?>[] { List.class }, joined);
		});
		on("customGroupAction.modificationGroupName", (s, c, p) -> {
			Group g = group(p[1]);
			if (g == null || !canManage(g, me(s))) {
				server.send(s, "CustomGroupProcessor", "modificationGroupNameDefeat", STR, "没有权限");
				return;
			}
			g.name = (String) p[0];
			toMembers(g, null, "modificationGroupNameSuccess", new Class<?>[] { String.class, String.class, Integer.class },
					me(s), g.name, g.id);
		});
		on("customGroupAction.modificationGroupBrief", (s, c, p) -> {
			Group g = group(p[1]);
			if (g == null || !canManage(g, me(s))) {
				server.send(s, "CustomGroupProcessor", "modificationGroupBriefDefeat", STR, "没有权限");
				return;
			}
			g.brief = (String) p[0];
			server.send(s, "CustomGroupProcessor", "modificationGroupBriefSuccess", STR, g.brief);
		});
		on("customGroupAction.addAdministrator", (s, c, p) -> {
			Group g = group(p[0]);
			if (g == null || !me(s).equals(g.leader)) {
				server.send(s, "CustomGroupProcessor", "addAdministratorDefeat", new Class<?>[] { Integer.class, String.class },
						p[0], "没有权限");
				return;
			}
			List<String> added = new ArrayList<String>();
			for (Object o : (List<?>) p[1]) {
				String u = String.valueOf(o);
				if (g.members.containsKey(u)) {
					g.admins.add(u);
					added.add(u);
					logMember(g, u, IncrementUpdateTips.STATUS_OF_UPDATE);
				}
			}
			server.send(s, "CustomGroupProcessor", "addAdministratorSuccess", new Class<?>[] { Integer.class, List.class },
					g.id, added);
			for (String u : added) {
				toMembers(g, me(s), "modifyAdministrator", new Class<?>[] { Integer.class, String.class, Integer.class },
						g.id, u, 1);
			}
		});
		on("customGroupAction.deleteAdministrator", (s, c, p) -> {
			Group g = group(p[0]);
			String u = (String) p[1];
			if (g == null || !me(s).equals(g.leader) || !g.admins.remove(u)) {
				server.send(s, "CustomGroupProcessor", "deleteAdministratorDefeat", STR, "操作失败");
				return;
			}
			logMember(g, u, IncrementUpdateTips.STATUS_OF_UPDATE);
			server.send(s, "CustomGroupProcessor", "deleteAdministratorSuccess", new Class<?>[] { Integer.class, String.class },
					g.id, u);
			toMembers(g, me(s), "modifyAdministrator", new Class<?>[] { Integer.class, String.class, Integer.class }, g.id,
					u, 0);
		});
		on("customGroupAction.deleteGroupMember", (s, c, p) -> {
			String u = (String) p[0];
			Group g = group(p[1]);
			if (g == null || !canManage(g, me(s)) || u.equals(g.leader) || !g.members.containsKey(u)) {
				server.send(s, "CustomGroupProcessor", "deleteDefeat", STR, "操作失败");
				return;
			}
			removeMember(g, u);
			server.send(s, "CustomGroupProcessor", "deleteSuccess", new Class<?>[] { String.class, Integer.class }, u, g.id);
			toMembers(g, me(s), "userExitGroup", new Class<?>[] { Integer.class, String.class }, g.id, u);
			server.sendToUser(u, null, true, "CustomGroupProcessor", "exitSuccess", new Class<?>[] { Integer.class }, g.id);
		});
		on("customGroupAction.exitGroup", (s, c, p) -> {
			Group g = group(p[0]);
			String me = me(s);
			if (g == null || !g.members.containsKey(me) || me.equals(g.leader)) {
				server.send(s, "CustomGroupProcessor", "exitDefeat", STR, g != null && me.equals(g.leader) ? "群主不能退群" : "操作失败");
				return;
			}
			removeMember(g, me);
			server.send(s, "CustomGroupProcessor", "exitSuccess", new Class<?>[] { Integer.class }, g.id);
			toMembers(g, me, "userExitGroup", new Class<?>[] { Integer.class, String.class }, g.id, me);
		});
		on("customGroupAction.dissolutionGroup", (s, c, p) -> {
			Group g = group(p[0]);
			if (g == null || !me(s).equals(g.leader)) {
				server.send(s, "CustomGroupProcessor", "dissolutionDefeat", new Class<?>[] { Integer.class },
						p[0] instanceof Number ? ((Number) p[0]).intValue() : null);
				return;
			}
			groups.remove(g.id);
			for (String m : g.members.keySet()) {
				server.sendToUser(m, null, true, "CustomGroupProcessor", "dissolutionSuccess",
						new Class<?>[] { Integer.class }, g.id);
			}
		});
		on("customGroupAction.shieldCustomGroupMessageRemind", (s, c, p) -> {
			String id = (String) p[0];
			Set<String> set = shieldsOf(me(s));
			Integer shield = set.remove(id) ? 0 : 1;
			if (shield == 1) {
				set.add(id);
			}
			server.send(s, "ShieldCustomGroupMessageProcessor", "shieldCustomGroupMessageSuccess",
					new Class<?>[] { Integer.class, String.class }, shield, id);
		});
		on("areaCrowAction.shieldAreaGroupMessageRemind", (s, c, p) -> {
			String id = (String) p[0];
			Set<String> set = shieldsOf(me(s));
			Integer shield = set.remove(id) ? 0 : 1;
			if (shield == 1) {
				set.add(id);
			}
			server.send(s, "ShieldAreaGroupMessageProcessor", "shieldAreaGroupMessageSuccess",
					new Class<?>[] { Integer.class, String.class }, shield, id);
		});
		Action joinArea = (s, c, p) -> {
			String layer = (String) p[0];
			Set<String> set = areaGroups.get(layer);
			if (set == null) {
				set = new LinkedHashSet<String>();
				areaGroups.put(layer, set);
			}
			set.add(me(s));
			AreaGroupCrowd crowd = new AreaGroupCrowd();
			crowd.setArealayer(layer);
			crowd.setAeraname(layer);
			UserInfo me = meInfo(s);
			if (me != null && me.getAreaCrowd() != null && layer.equals(me.getAreaCrowd().getArealayer())) {
				crowd.setAeraname(me.getAreaCrowd().getAeraname());
			}
			server.send(s, "AreaCrowProcessor",
					"serverJoinAreaGroup".equals(c.getMethodName()) ? "joinAreaGroupSuccess" : "exchangeAreaGroupSuccess",
					new Class<?>[] { AreaGroupCrowd.class }, crowd);
		};
		on("areaCrowAction.serverJoinAreaGroup", joinArea);
		on("areaCrowAction.serverExChangeAreaGroup", joinArea);
		on("groupMemberAction.saveGroupNickname", (s, c, p) -> {
			Group g = group(p[0]);
			if (g != null && g.members.containsKey(me(s))) {
				g.members.put(me(s), (String) p[1]);
				logMember(g, me(s), IncrementUpdateTips.STATUS_OF_UPDATE);
			}
			server.send(s, "GroupMemberProcessor", "saveSucess", new Class<?>[] { Integer.class, String.class },
					p[0] instanceof Number ? ((Number) p[0]).intValue() : null, p[1]);
		});
		on("groupMemberAction.getMemberCount", (s, c, p) -> server.send(s, "GroupMemberProcessor", "getMemberCount",
				new Class<?>[] { String.class, Integer.class }, p[0], membersOf((String) p[0]).size()));
		// 面对面建群：同一约定号码的人进同一个房间（房间号即约定号码），一人建群，其余人加入
		on("customGroupAction.faceToFacePrepare", (s, c, p) -> {
			String code = ((com.belviro.hmt.vo.FaceToFaceVo) p[0]).getPassword();
			Set<String> room = faceRooms.computeIfAbsent(code, k -> new LinkedHashSet<String>());
			for (String other : room) {
				server.sendToUser(other, null, false, "CustomGroupProcessor", "faceToFaceHasPrepear",
						new Class<?>[] { UserInfo.class, String.class }, UserStore.publicCopy(meInfo(s)), code);
			}
			room.add(me(s));
			com.belviro.hmt.vo.FaceToFaceResultVo vo = new com.belviro.hmt.vo.FaceToFaceResultVo();
			vo.setUuid(code);
			vo.setIfCreated(faceGroups.containsKey(code));
			List<UserInfo> members = new ArrayList<UserInfo>();
			for (String m : room) {
				members.add(UserStore.publicCopy(users.find(m)));
			}
			vo.setMembers(members);
			List<com.belviro.hmt.vo.FaceToFaceResultVo> list = new ArrayList<com.belviro.hmt.vo.FaceToFaceResultVo>();
			list.add(vo);
			server.send(s, "CustomGroupProcessor", "faceToFacePrepare", new Class<?>[] { List.class }, list);
		});
		on("customGroupAction.cancelFaceToFace", (s, c, p) -> {
			for (Object code : (List<?>) p[0]) {
				Set<String> room = faceRooms.get(code);
				if (room != null && room.remove(me(s))) {
					for (String other : room) {
						server.sendToUser(other, null, false, "CustomGroupProcessor", "otherCancelFaceToFace",
								new Class<?>[] { String.class, String.class }, me(s), code);
					}
				}
			}
			server.send(s, "CustomGroupProcessor", "cancelFaceToFaceSucess", NONE);
		});
		on("customGroupAction.faceToFaceCreate", (s, c, p) -> {
			Set<String> room = faceRooms.get(p[0]);
			if (room == null || !room.contains(me(s)) || faceGroups.containsKey(p[0])) {
				server.send(s, "CustomGroupProcessor", "faceToFaceJoinFailed", STR, "约定号码已失效");
				return;
			}
			Group g = newGroup(me(s), "面对面群" + p[0], null, "500");
			faceGroups.put((String) p[0], g.id);
			server.send(s, "CustomGroupProcessor", "faceToFaceCreate", new Class<?>[] { CustomGroup.class }, customGroupOf(g));
			com.belviro.hmt.vo.FaceToFaceVo created = new com.belviro.hmt.vo.FaceToFaceVo();
			created.setPassword((String) p[0]);
			for (String other : room) {
				if (!other.equals(me(s))) {
					server.sendToUser(other, null, false, "CustomGroupProcessor", "faceToFaceHasCreate",
							new Class<?>[] { com.belviro.hmt.vo.FaceToFaceVo.class }, created);
				}
			}
		});
		on("customGroupAction.faceToFaceJoin", (s, c, p) -> {
			Group g = faceGroups.containsKey(p[0]) ? groups.get(faceGroups.get(p[0])) : null;
			if (g == null) {
				server.send(s, "CustomGroupProcessor", "faceToFaceJoinFailed", STR, "群还未创建");
				return;
			}
			addMember(g, me(s));
			server.send(s, "CustomGroupProcessor", "faceToFaceJoin", new Class<?>[] { CustomGroup.class }, customGroupOf(g));
		});
	}

	/** 新建一个自建群，建群人为群主和第一个成员；没有群头像时用默认头像 */
	private Group newGroup(String leader, String name, String grouphead, String grouptype) {
		Group g = new Group();
		g.id = nextId++;
		g.name = name;
		g.grouphead = grouphead != null ? grouphead : "/head_pic/default_group_pic.png";
		g.grouptype = grouptype;
		g.leader = leader;
		addMember(g, leader);
		groups.put(g.id, g);
		return g;
	}

	/** 地区树（层级码 → 名称），由 HTTP 替身的种子数据给出 */
	private Map<String, String> areas = new LinkedHashMap<String, String>();

	public synchronized void setAreas(Map<String, String> areas) {
		this.areas = areas;
	}

	private com.belviro.hmt.vo.AreaVo areaVo(String layer) {
		if (layer == null || !areas.containsKey(layer)) {
			return null;
		}
		com.belviro.hmt.vo.AreaVo vo = new com.belviro.hmt.vo.AreaVo();
		vo.setLayer(layer);
		vo.setName(areas.get(layer));
		return vo;
	}

	private static String parentLayer(String layer) {
		return layer == null || layer.length() <= 8 ? null : layer.substring(0, layer.length() - 2);
	}

	/** 下级（son）或同级（lateral）地区列表 */
	private void areaList(IoSession s, String layer, boolean lateral) {
		if (layer == null || !areas.containsKey(layer)) {
			server.send(s, "AreaProcessor", lateral ? "lateralAreaListFailure" : "sonAreaListFailure", NONE);
			return;
		}
		String of = lateral ? parentLayer(layer) : layer;
		List<com.belviro.hmt.vo.AreaVo> list = new ArrayList<com.belviro.hmt.vo.AreaVo>();
		synchronized (areas) {
			for (String k : areas.keySet()) {
				if (of != null && k.length() == of.length() + 2 && k.startsWith(of)) {
					list.add(areaVo(k));
				}
			}
		}
		server.send(s, "AreaProcessor", lateral ? "lateralAreaList" : "sonAreaList",
				new Class<?>[] { com.belviro.hmt.vo.AreaVo.class, com.belviro.hmt.vo.AreaVo.class, List.class },
				areaVo(parentLayer(layer)), areaVo(layer), list);
	}

	private static com.belviro.enums.EnumGroupNoticeType firstNoticeType() {
		com.belviro.enums.EnumGroupNoticeType[] values = com.belviro.enums.EnumGroupNoticeType.values();
		return values.length == 0 ? null : values[0];
	}

	// ------------------------------------------------------------------ 其他

	private void registerOthers() {
		// 我的账单：用户库里记的账（钱包的收支记录也读它们），按 Page 分页；financeType 1 为收入通知，其余为付款通知
		on("billAction.serverGetBills", (s, c, p) -> {
			Page page = p.length > 0 && p[0] instanceof Page ? (Page) p[0] : new Page();
			List<Map<String, Object>> all = users.bills(me(s));
			int size = page.getPageSize() > 0 ? page.getPageSize() : 10;
			int from = Math.min(all.size(), Math.max(0, page.getCurrentPage() - 1) * size);
			List<com.belviro.hmt.domain.Bill> bills = new ArrayList<com.belviro.hmt.domain.Bill>();
			for (Map<String, Object> b : all.subList(from, Math.min(all.size(), from + size))) {
				com.belviro.hmt.domain.Bill bill = new com.belviro.hmt.domain.Bill();
				bill.setId(from + bills.size() + 1);
				bill.setTime(new Date(((Number) b.get("operateTime")).longValue()));
				bill.setMoney(((Number) b.get("finance")).doubleValue());
				bill.setInfo(String.valueOf(b.get("typeName")));
				bill.setBilltype(Integer.valueOf(1).equals(b.get("financeType")) ? com.belviro.enums.EnumBillType.INCOME_NOTICE
						: com.belviro.enums.EnumBillType.PAYMENT_NOTICE);
				bills.add(bill);
			}
			page.setHasNext(from + size < all.size());
			page.setNextPage(page.getCurrentPage() + 1);
			server.send(s, "BillProcessor", "getBills", new Class<?>[] { List.class, Page.class }, bills, page);
		});
		registerMoney();
		// 收藏的表情存在用户库里（HTTP 替身的收藏、删除、增量读取也用它）：按消息号收藏那条消息的图片
		on("customExpressionAction.get", (s, c, p) -> server.send(s, "CustomExpressionProcessor", "getSucess",
				new Class<?>[] { List.class }, users.expressions(me(s))));
		on("customExpressionAction.custom", (s, c, p) -> server.send(s, "CustomExpressionProcessor", "customSucess",
				new Class<?>[] { CustomExpressions.class },
				users.addExpression(me(s), pictureOf(String.valueOf(((CustomExpressions) p[0]).getMessageId())))));
		on("areaAction.getSonAreaList", (s, c, p) -> areaList(s, (String) p[0], false));
		on("areaAction.getLateralAreaList", (s, c, p) -> areaList(s, (String) p[0], true));
		// 雷达：记下扫的人的坐标，回答附近也在扫的人，并把他告诉他们；取消（或会话断了）时从他们的结果里拿掉
		on("radarAction.scan", (s, c, p) -> {
			Coordinate at = (Coordinate) p[0];
			radar.put(me(s), at);
			RadarResultVo mine = radarVo(me(s));
			List<RadarResultVo> near = new ArrayList<RadarResultVo>();
			for (Map.Entry<String, Coordinate> e : radar.entrySet()) {
				if (!e.getKey().equals(me(s)) && metres(at, e.getValue()) <= RADAR_METRES) {
					near.add(radarVo(e.getKey()));
					server.sendToUser(e.getKey(), null, false, "RadarProcessor", "scanResult",
							new Class<?>[] { RadarResultVo.class }, mine);
				}
			}
			server.send(s, "RadarProcessor", "scanResult", new Class<?>[] { List.class }, near);
		});
		on("radarAction.cancelScan", (s, c, p) -> leaveRadar(me(s)));
	}

	private void leaveRadar(String userid) {
		radar.remove(userid);
		for (String other : radar.keySet()) {
			server.sendToUser(other, null, false, "RadarProcessor", "remove", STR, userid);
		}
	}

	/** 雷达上“附近”的距离（米） */
	private static final double RADAR_METRES = 1000;
	/** 正在雷达页上的人 → 坐标 */
	private final Map<String, Coordinate> radar = new LinkedHashMap<String, Coordinate>();

	private RadarResultVo radarVo(String userid) {
		RadarResultVo vo = new RadarResultVo();
		vo.setUserInfo(UserStore.publicCopy(users.find(userid)));
		return vo;
	}

	/** 两个坐标间的距离（米），近处按平面算 */
	private static double metres(Coordinate a, Coordinate b) {
		double x = Math.toRadians(b.getLongitude() - a.getLongitude())
				* Math.cos(Math.toRadians((a.getLatitude() + b.getLatitude()) / 2));
		double y = Math.toRadians(b.getLatitude() - a.getLatitude());
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/** 消息号为 messageId 的消息带的图片地址；没有这条消息或它不带图片时为 null */
	public synchronized String pictureOf(String messageId) {
		for (SuperMessage m : messages.values()) {
			if (String.valueOf(m.getId()).equals(messageId)) {
				try {
					return (String) m.getClass().getMethod("getUrl").invoke(m);
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ 钱：红包、转账

	private static final Class<?>[] PACKET_RESULT = { RedPackets.class, EnumRedPacektsResult.class };

	/** 发出的红包：编号 → 红包 */
	private final Map<Integer, Packet> packets = new HashMap<Integer, Packet>();
	/** 账号 → 红包记录（发出的、收到的），新的在前 */
	private final Map<String, List<RedPacketsRecorde>> packetRecords = new HashMap<String, List<RedPacketsRecorde>>();
	/** 转账：编号 → 转账 */
	private final Map<Integer, TransferAccount> transfers = new HashMap<Integer, TransferAccount>();
	private final java.util.Random random = new java.util.Random();

	/** 一个红包：总额、个数，领过的人 → 领取记录 */
	static class Packet {
		RedPackets packet;
		double total;
		int count;
		final Map<String, RedPacketsRecorde> taken = new LinkedHashMap<String, RedPacketsRecorde>();
	}

	private static double cents(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private static RedPacketsRecorde recorde(EnumRecoderType type, RedPackets packet, String username, UserInfo other,
			String otherName, double money) {
		RedPacketsRecorde r = new RedPacketsRecorde();
		r.setType(type);
		r.setPacekettype(packet.getPackettype());
		r.setUsername(username);
		r.setFriendheadpic(other == null ? null : other.getHeadpic());
		r.setFriendmarkname(otherName);
		r.setTime(new Date());
		r.setMoney(money);
		return r;
	}

	private void addRecorde(String userid, RedPacketsRecorde r) {
		packetRecords.computeIfAbsent(userid, k -> new ArrayList<RedPacketsRecorde>()).add(0, r);
	}

	/** 我能不能领这个红包 */
	private static EnumRedPacektsResult packetState(Packet packet, String me) {
		if (packet.taken.containsKey(me)) {
			return EnumRedPacektsResult.PACKETS_HAS_RECEIVED;
		}
		return packet.taken.size() >= packet.count ? EnumRedPacektsResult.PACKETS_HAS_OVER : EnumRedPacektsResult.SUCCESS;
	}

	private void registerMoney() {
		// 发红包：支付密码对、余额够时从余额扣下总额；收红包的人（私聊的对方、群里的其他人）收到红包消息
		on("redPacketsAction.sendPackets", (s, c, p) -> {
			UserInfo me = meInfo(s);
			RedPackets in = (RedPackets) p[0];
			if (me.getPayPassword() == null || !me.getPayPassword().equals(p[1])) {
				server.send(s, "RedPacketsProcessor", "validatePasswordFailture", NONE);
				return;
			}
			boolean single = in.getSendtype() == EnumSendtype.SELF_SEND;
			Packet packet = new Packet();
			// 私聊红包一个；群里拼手气红包的 money 是总额，其余是单个金额
			packet.count = single ? 1 : Math.max(1, in.getNum());
			packet.total = cents(single || in instanceof LuckyRedPackets ? in.getMoney() : in.getMoney() * packet.count);
			Group custom = customGroup(in.getGroupmark());
			UserInfo friend = single ? users.find(in.getFriendname()) : null;
			String toName = single ? (friend == null ? in.getFriendname() : friend.getNickname())
					: custom != null ? custom.name : in.getGroupName();
			if (!users.book(me.getUserid(), -packet.total, "红包", "发给" + toName + "的红包")) {
				server.send(s, "RedPacketsProcessor", "sendPacektsFailture", new Class<?>[] { EnumRedPacektsResult.class },
						EnumRedPacektsResult.NOT_ENOUGH_MONEY);
				return;
			}
			in.setId(nextId++);
			// 类型按红包的类定（App 发来的红包不带类型）
			in.setPackettype(in instanceof LuckyRedPackets ? EnumPacketsType.RED_PACKETS_FOR_LUCKY
					: in instanceof com.belviro.hmt.domain.PasswordRedPackets ? EnumPacketsType.RED_PACKETS_PASSWORD
							: in instanceof com.belviro.hmt.domain.FanRedPackets ? EnumPacketsType.RED_PACKETS_FOR_FAN
									: EnumPacketsType.RED_PACKETS_NORMAL);
			in.setNum(packet.count);
			in.setTime(now());
			in.setUsername(me.getUserid());
			in.setUserMarkName(me.getNickname());
			in.setUserHeadPic(me.getHeadpic());
			in.setPacketsstatus(EnumPacketStatus.NORMAL);
			in.setGroupName(single ? null : toName);
			if (in instanceof LuckyRedPackets) {
				((LuckyRedPackets) in).setTotalmoney(packet.total);
			}
			if (friend != null) {
				in.setFriendMarkName(friend.getNickname());
				in.setFriendHeadPic(friend.getHeadpic());
			}
			packet.packet = in;
			packets.put(in.getId(), packet);
			addRecorde(me.getUserid(), recorde(EnumRecoderType.SEND, in, me.getUserid(), friend, toName, packet.total));

			// 红包消息：收方的 RedPacektsMessageProcessor 收 RedPacketsMessage，私聊 SELF_SEND，群里 GROUP_SEND 或 CUSTOM_GROUP_SEND
			RedPacketsMessage m = new RedPacketsMessage();
			m.setType(com.belviro.enums.EnumMessageType.RED_PACEKTS);
			m.setSendtype(in.getSendtype());
			m.setPacektid(in.getId());
			m.setPackettype(in.getPackettype());
			m.setMark(in.getRemark());
			if (single) {
				m.setFriendname(in.getFriendname());
			} else {
				m.setGrouparea(in.getGroupmark());
				m.setGroupareaname(in.getGroupName());
				m.setGroupHeadPic(custom == null ? null : custom.grouphead);
			}
			m.setId(nextId++);
			m.setUuid(UUID.randomUUID().toString());
			m.setTime(in.getTime());
			m.setUsername(me.getUserid());
			m.setHeadPic(me.getHeadpic());
			m.setMarkName(me.getNickname());
			server.send(s, "RedPacketsProcessor", "sendPacektsSucess",
					new Class<?>[] { RedPackets.class, Integer.class, String.class }, in, m.getId(), m.getUuid());
			Set<String> to = new LinkedHashSet<String>();
			if (single) {
				to.add(in.getFriendname());
			} else {
				to.addAll(membersOf(in.getGroupmark()));
			}
			to.remove(me.getUserid());
			for (String u : to) {
				server.sendToUser(u, null, true, "RedPacektsMessageProcessor", "receiveMessage",
						new Class<?>[] { RedPacketsMessage.class }, m);
			}
		});
		// 点开红包：回整个红包和我能否领
		on("redPacketsAction.getOpenPackets", (s, c, p) -> {
			Packet packet = packets.get(((RedPackets) p[0]).getId());
			server.send(s, "RedPacketsProcessor", "openPackets", PACKET_RESULT, packet == null ? p[0] : packet.packet,
					packet == null ? EnumRedPacektsResult.PACKETS_HAS_TIMEOUT : packetState(packet, me(s)));
		});
		// 领红包：口令红包要口令对；拼手气红包随机分，其余按单个金额；最后一个领完剩下的
		Action receive = (s, c, p) -> {
			Packet packet = packets.get(((RedPackets) p[0]).getId());
			EnumRedPacektsResult state = packet == null ? EnumRedPacektsResult.PACKETS_HAS_TIMEOUT : packetState(packet, me(s));
			if (state == EnumRedPacektsResult.SUCCESS && packet.packet instanceof PasswordRedPackets
					&& (p.length < 2 || !((PasswordRedPackets) packet.packet).getPassword().equals(p[1]))) {
				// 口令不对：结果里没有这一项，口令页把 PACKETS_HAS_OVER 以外的失败都报成口令不正确
				state = EnumRedPacektsResult.NOT_AGENT;
			}
			if (state != EnumRedPacektsResult.SUCCESS) {
				server.send(s, "RedPacketsProcessor", "receivePacektsFailture", PACKET_RESULT,
						packet == null ? p[0] : packet.packet, state);
				return;
			}
			double rest = packet.total;
			for (RedPacketsRecorde r : packet.taken.values()) {
				rest -= r.getMoney();
			}
			int left = packet.count - packet.taken.size();
			double share;
			if (left == 1) {
				share = cents(rest);
			} else if (packet.packet instanceof LuckyRedPackets) {
				share = cents(0.01 + Math.floor(random.nextDouble() * (rest - 0.01 * left) * 100) / 100);
			} else {
				share = cents(packet.total / packet.count);
			}
			UserInfo me = meInfo(s);
			UserInfo sender = users.find(packet.packet.getUsername());
			users.book(me.getUserid(), share, "红包", sender.getNickname() + "的红包");
			addRecorde(me.getUserid(), recorde(EnumRecoderType.RECEVIE, packet.packet, me.getUserid(), sender,
					sender.getNickname(), share));
			packet.taken.put(me.getUserid(), recorde(EnumRecoderType.RECEVIE, packet.packet, me.getUserid(), me,
					me.getNickname(), share));
			if (packet.taken.size() == packet.count) {
				packet.packet.setPacketsstatus(EnumPacketStatus.OVER);
			}
			server.send(s, "RedPacketsProcessor", "receivePacektsSucess", new Class<?>[] { RedPackets.class, Double.class },
					packet.packet, share);
		};
		for (String m : new String[] { "receiveNormalPackets", "receiveLuckyPackets", "receivePasswordPackets" }) {
			on("redPacketsAction." + m, receive);
		}
		// 红包记录：余额、发出和收到的总额；按类型分的记录
		on("redPacketsRecordeAction.getTatalMoney", (s, c, p) -> {
			double sent = 0;
			double received = 0;
			for (RedPacketsRecorde r : packetRecords.getOrDefault(me(s), new ArrayList<RedPacketsRecorde>())) {
				if (r.getType() == EnumRecoderType.SEND) {
					sent += r.getMoney();
				} else {
					received += r.getMoney();
				}
			}
			server.send(s, "RedPacketsRecordeProcessor", "totalMoeny",
					new Class<?>[] { Double.class, Double.class, Double.class }, users.balance(me(s)), cents(sent),
					cents(received));
		});
		on("redPacketsRecordeAction.serverGetRecorder", (s, c, p) -> {
			List<RedPacketsRecorde> list = new ArrayList<RedPacketsRecorde>();
			for (RedPacketsRecorde r : packetRecords.getOrDefault(me(s), new ArrayList<RedPacketsRecorde>())) {
				if (r.getType() == p[0]) {
					list.add(r);
				}
			}
			Page page = p.length > 1 && p[1] instanceof Page ? (Page) p[1] : new Page();
			page.setHasNext(false);
			page.setTotalRowsAmout(list.size());
			server.send(s, "RedPacketsRecordeProcessor", "getRecorder", new Class<?>[] { List.class, Page.class },
					page.getCurrentPage() > 1 ? new ArrayList<RedPacketsRecorde>() : list, page);
		});
		// 一个红包的领取详情：谁领了多少、我领的、已领总额
		on("redPacketsRecordeAction.getReceiveRecoder", (s, c, p) -> {
			Packet packet = packets.get(((RedPackets) p[0]).getId());
			if (packet == null) {
				return;
			}
			List<RedPacketsRecorde> list = new ArrayList<RedPacketsRecorde>(packet.taken.values());
			double sum = 0;
			for (RedPacketsRecorde r : list) {
				sum += r.getMoney();
			}
			Page page = p.length > 1 && p[1] instanceof Page ? (Page) p[1] : new Page();
			page.setHasNext(false);
			page.setTotalRowsAmout(list.size());
			RedPacketsRecorde mine = packet.taken.get(me(s));
			server.send(s, "RedPacketsRecordeProcessor", "receiveRecoder",
					new Class<?>[] { List.class, Page.class, RedPackets.class, UserInfo.class, Double.class, Double.class },
					list, page, packet.packet, UserStore.publicCopy(users.find(packet.packet.getUsername())),
					mine == null ? 0.0 : mine.getMoney(), cents(sum));
		});
		// 转账（金额以分计）：支付密码对、余额够时扣下，对方收下时到账
		on("transferAccountAction.send", (s, c, p) -> {
			UserInfo me = meInfo(s);
			TransferAccount t = (TransferAccount) p[0];
			UserInfo friend = users.find(t.getFriendname());
			if (me.getPayPassword() == null || !me.getPayPassword().equals(p[1])) {
				server.send(s, "TransferAccountProcessor", "sendFailture", STR, "支付密码错误");
				return;
			}
			if (friend == null || t.getMoney() == null || t.getMoney() <= 0
					|| !users.book(me.getUserid(), -t.getMoney() / 100.0, "转账", "转账给" + friend.getNickname())) {
				server.send(s, "TransferAccountProcessor", "sendFailture", STR, friend == null ? "对方不存在" : "余额不足");
				return;
			}
			t.setId(nextId++);
			t.setStatus(0);
			t.setUsername(me.getUserid());
			t.setFriendname(friend.getUserid());
			t.setTransferTime(new Date());
			transfers.put(t.getId(), t);
			server.send(s, "TransferAccountProcessor", "sendSuccess", new Class<?>[] { TransferAccount.class }, t);
		});
		on("transferAccountAction.get", (s, c, p) -> {
			TransferAccount t = transfers.get(p[0]);
			if (t == null) {
				server.send(s, "TransferAccountProcessor", "getFailture", STR, "转账不存在");
			} else {
				server.send(s, "TransferAccountProcessor", "getSuccess", new Class<?>[] { TransferAccount.class }, t);
			}
		});
		on("transferAccountAction.receive", (s, c, p) -> {
			TransferAccount t = transfers.get(p[0]);
			if (t == null || !me(s).equals(t.getFriendname()) || t.getStatus() != 0) {
				server.send(s, "TransferAccountProcessor", "receiveFailture", STR, t == null ? "转账不存在" : "不能领取这笔转账");
				return;
			}
			t.setStatus(1);
			t.setReceiveTime(new Date());
			users.book(me(s), t.getMoney() / 100.0, "转账", users.find(t.getUsername()).getNickname() + "的转账");
			server.sendToUser(t.getUsername(), null, false, "TransferAccountProcessor", "receiveSuccess",
					new Class<?>[] { TransferAccount.class }, t);
			server.send(s, "TransferAccountProcessor", "receiveSuccess", new Class<?>[] { TransferAccount.class }, t);
		});
	}

	// ------------------------------------------------------------------ 给测试看的

	/** 收到方是否已回执这条消息 */
	public synchronized boolean isAcknowledged(String uuid) {
		return acknowledged.contains(uuid);
	}

	/** 某用户的好友账号 */
	public synchronized List<String> friendNames(String userid) {
		return new ArrayList<String>(friendsOf(userid).keySet());
	}

	/** 某用户所在的自建群名 */
	public synchronized List<String> groupNames(String userid) {
		List<String> list = new ArrayList<String>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(userid)) {
				list.add(g.name);
			}
		}
		return Collections.unmodifiableList(list);
	}
}
