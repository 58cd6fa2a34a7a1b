/*
 * Declares operations to store a government affairs notice for one or many user names, list
 * notices by user name or by push id with read-status and status filters, mark notices read, and
 * count them by push id.
 */
package com.belviro.hmt.service;

import com.belviro.hmt.domain.GovernmentAffairsNotice;

import java.util.List;

public interface GovernmentAffairsNoticeService {

	int add(GovernmentAffairsNotice governmentAffairsNotice, String pushUserName);

	int add(GovernmentAffairsNotice governmentAffairsNotice, List<String> userNames);

	List<GovernmentAffairsNotice> getByUserName(String userName, Integer hasReadStatus, Integer status);

	List<GovernmentAffairsNotice> getByPushId(Long pushId, Integer pushType, Integer status);

	int updateHasReadStatus(String userName, Integer type);

	int getCountByPushId(Long pushId);

}
