package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.exceptions.GenericException;

import io.appium.java_client.MobileElement;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.AndroidKeyCode;
import io.appium.java_client.ios.IOSDriver;

import org.openqa.selenium.Keys;

/**
 * Helper class to execute differently some commands to androids and iOs.
 *
 */
public class MobileKeyboardHelper {

    /**
     * Function to press back button in Android and return key in iOs.
     *
     * @param page      PageBase object.
     * @throws GenericException An exception when there is no implementation for other platform
     * scenario.
     */
    public static void back(PageBase page) throws GenericException{

        // Any controller other than Android or iOS throws UnsupportedOperationException,
        // unchecked, not the declared GenericException.
        DefaultBaseController baseController = page.getController();
        if(baseController instanceof AndroidController){
            ((AndroidController)baseController).getDriver().pressKeyCode(AndroidKeyCode.BACK);
        }
        else if(baseController instanceof  IOSController){
            ((IOSController)baseController).getDriver().getKeyboard().sendKeys(Keys.RETURN);
        }
        else{
            throw new UnsupportedOperationException("Missing implementation.");
        }
    }

    /**
     * Function to try hide keyboard in Android and return key in iOs.
     *
     * @param page      PageBase object.
     * @throws GenericException An exception when there is no implementation for other platform
     * scenario.
     */
    public static void hideKeyboard(PageBase page) throws GenericException{

        // On Android the keyboard is hidden only if shown; on iOS it is closed by sending Return.
        DefaultBaseController baseController = page.getController();
        if(baseController instanceof AndroidController){
            AndroidDriver<MobileElement> driver = ((AndroidController)baseController).getDriver();
            if (driver.isKeyboardShown()) {
                driver.hideKeyboard();
            }
        }
        else if(baseController instanceof  IOSController){
            IOSDriver<MobileElement> driver = ((IOSController)baseController).getDriver();
            if (driver.getKeyboard() != null) {
                driver.getKeyboard().sendKeys(Keys.RETURN);
            }
        }
        else{
            throw new UnsupportedOperationException("Missing implementation.");
        }
    }
}
