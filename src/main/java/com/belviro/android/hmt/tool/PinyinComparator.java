/*
 * Orders users by their letter field, placing # after every other letter and otherwise comparing
 * the strings. For example, A against # gives -1, so A sorts first.
 */
package com.belviro.android.hmt.tool;

import com.belviro.android.hmt.entity.UserInfoWithType;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserInfoWithType> {

        @Override
        public int compare(UserInfoWithType o1, UserInfoWithType o2) {
            if (o1.getLetter().equals(o2.getLetter())) {
                return 0;
            } else if (o2.getLetter().equals("#")) {
                return -1;
            } else if (o1.getLetter().equals("#")) {
                return 1;
            } else {
                return o1.getLetter().compareTo(o2.getLetter());
            }
        }
    }
