/*
 * A list entry that carries one payload: a ranking, a button label or a team. Each constructor
 * fills one payload field and sets type to match it. The no-argument constructor gives a separator
 * with every payload field null.
 */
package com.allefen.view_live.models;

import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Team;

import java.io.Serializable;

public class ResultItem implements Serializable {

	public Ranking leader;
	public String buttonText;
	public Team team;

	public enum TYPE {
		athlete (0), separator (1),	button (2),	team (3);

        private final int value;

		private TYPE(int i) {
			this.value = i;
		}

        public int getValue() {
            return value;
        }
	}

	public TYPE type;

	public ResultItem() {
		type = TYPE.separator;
	}

	public ResultItem(String buttonText) {
		type = TYPE.button;
		this.buttonText = buttonText;
	}

	public ResultItem(Ranking leader) {
		type = TYPE.athlete;
		this.leader = leader;
	}

	public ResultItem(Team team) {
		type = TYPE.team;
		this.team = team;
	}
}
