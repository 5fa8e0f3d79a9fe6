package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.controllers.WebController;
import com.br.fenneno.frm.exceptions.ElementFindException;

import io.appium.java_client.MobileElement;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 *  Helper class to handle the visibility of an element. Here you may write the code necessary to
 *  check its visibility according to the platform that is currently running.
 *
 */
public class ElementVisibleHelper {

    /**
     * Handles the visibility of a desired element according to the platform that is being used.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element is visible; False otherwise.
     * @throws ElementFindException A tracing exception that happens during element locate.
     */
    public static boolean elementIsVisible(PageBase page, VirtualElement element)
            throws ElementFindException {

        // Picks the platform from the controller type; any controller other than Android, iOS or
        // Web throws UnsupportedOperationException.
        DefaultBaseController baseController = page.getController();

        if(  (baseController instanceof AndroidController) || (baseController instanceof IOSController) ){
            // The false argument plus the visible and implicit-wait timeouts are passed through to
            // VirtualElement.get; a null result is treated as not visible.
            MobileElement e = (MobileElement) element.get(false,
                    PropertyHelper.getIntegerProperty("env.appium.timeout.visible"),
                    PropertyHelper.getIntegerProperty("env.appium.timeout.implicitwait"));
            return (e != null) && (e.isDisplayed());
        }
        else if(baseController instanceof WebController){
            WebElement e = element.get(false,
                    PropertyHelper.getIntegerProperty("env.appium.timeout.visible"),
                    PropertyHelper.getIntegerProperty("env.appium.timeout.implicitwait"));
            return (e != null) && (e.isDisplayed());
        }
        else{
            // Put here the code to be run in other platforms using Java main library.
            throw new UnsupportedOperationException("Missing implementation.");
        }
    }

    /**
     * Wait until element is visible or defined timeout.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element is visible; False otherwise.
     */
    public static boolean waitUntilVisible(PageBase page, VirtualElement element) {

        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.waituntilvisible")));
            // Needs the element present and displayed, stricter than the waitUntilExists checks.
            wait.until(ExpectedConditions.visibilityOfElementLocated(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }
}
