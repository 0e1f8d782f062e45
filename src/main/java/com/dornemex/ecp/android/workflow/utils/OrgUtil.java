/*
 * Converts between Org and User records, singly or by list; the list methods loop over the
 * single-item forms.
 */
package com.dornemex.ecp.android.workflow.utils;

import com.dornemex.ecp.android.domain.Org;
import com.dornemex.ecp.android.domain.User;

import java.util.ArrayList;
import java.util.List;

public class OrgUtil {

	public static User orgToUser(Org org) {
		// A null type throws NullPointerException here.
		return org.getType().equals(0) ? null : new User(org.getId(),
				org.getName(), org.getSex());
	}

	public static List<User> orgToUser(List<Org> orgs) {
		List<User> users = new ArrayList<User>();
		for (Org org : orgs) {
			User user = orgToUser(org);
			// Skipping null leaves type-0 orgs out, so the result can be shorter than the input.
			if (user != null)
				users.add(user);
		}
		return users;
	}

	public static Org userToOrg(User user) {
		return new Org(user.getId(), user.getName(), null, 1, user.getSex(),
				null);
	}

	public static List<Org> userToOrg(List<User> users) {
		List<Org> orgs = new ArrayList<Org>();
		for(User user:users)
			orgs.add(userToOrg(user));
		return orgs;

	}
}
