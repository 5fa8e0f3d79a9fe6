/*
 * Page object for a greeting form: greet types a name into the name field and clicks greet, and
 * greeting returns the element that shows the answer.
 */
package example;

import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.helpers.QueryHelper;

public class GreetingPage extends PageBase {

	public void greet(String name) throws Exception {
		QueryHelper.getElementById("name").sendKeys(name);
		QueryHelper.getElementById("greet").click();
	}

	public VirtualElement greeting() {
		return QueryHelper.getElementById("greeting");
	}
}
