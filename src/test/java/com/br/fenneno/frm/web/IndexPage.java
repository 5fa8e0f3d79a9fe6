/*
 * Page object whose methods look elements up by id through QueryHelper: name() returns the element
 * with id "name", and byId(id) returns any other.
 */
package com.br.fenneno.frm.web;

import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.helpers.QueryHelper;

/**
 * Page object of pages/index.html.
 */
public class IndexPage extends PageBase {

	public VirtualElement name() {
		return QueryHelper.getElementById("name");
	}

	public VirtualElement byId(String id) {
		return QueryHelper.getElementById(id);
	}
}
