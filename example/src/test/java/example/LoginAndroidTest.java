/*
 * Types a name into an Android app's name field under AndroidController, then checks that reading
 * the field back gives the same text.
 */
package example;

import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.helpers.QueryHelper;
import com.br.fenneno.frm.testng.CustomListener;
import com.br.fenneno.frm.testng.TestConfig;

import org.testng.Assert;
import org.testng.annotations.Listeners;
import org.testng.annotations.Test;

@Listeners(CustomListener.class)
@TestConfig(controllerType = AndroidController.class)
public class LoginAndroidTest {

	@Test
	public void typesAName() throws Exception {
		QueryHelper.getElementById("name").sendKeys("Ana");
		// The field is looked up a second time, so the check reads what the device shows now.
		Assert.assertEquals(QueryHelper.getElementById("name").getText(), "Ana");
	}
}
