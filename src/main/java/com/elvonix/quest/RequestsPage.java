/*
 * Data for a requests screen: pending and completed requests, each with overall and per-objective
 * collected counts.
 */
package com.elvonix.quest;

import java.util.List;

public record RequestsPage(String kind, String token, List<Request> pending, List<Request> completed, String cancelling) {
	public record Request(String id, String category, String story, String requester, String profile, String species,
						  String stat, long acceptedAt, int quantity, int collected, List<Objective> objectives) {}

	public record Objective(String itemKey, int required, int collected) {}
}
