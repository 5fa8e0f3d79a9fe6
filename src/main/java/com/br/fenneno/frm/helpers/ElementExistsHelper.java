package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.PageBase;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.exceptions.ElementFindException;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 *  Helper class to check the existence of an element, waiting for it on the driver of the
 *  platform that is currently running.
 *
 */
public class ElementExistsHelper {

    /**
     * Check if the element exists or not on screen.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element exists; False otherwise.
     * @throws ElementFindException A tracing exception that happens during element locate.
     */
    public static boolean elementExists(PageBase page, VirtualElement element)
            throws ElementFindException {

        // Used by every wait method here: a timeout gives false, while any other failure is
        // rethrown unchecked as IllegalStateException, never as the declared ElementFindException.
        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            // The timeout property is read as a whole number, so a missing or non-numeric value
            // throws NumberFormatException, which the general catch wraps.
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.exists")));
            // Presence means the element is in the page structure, not that it is shown;
            // ElementVisibleHelper checks visibility.
            wait.until(ExpectedConditions.presenceOfElementLocated(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     * Check if the element exists or not on screen.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element exists; False otherwise.
     * @throws ElementFindException A tracing exception that happens during element locate.
     */
    public static boolean elementExists(PageBase page, VirtualElement element, int timeout)
            throws ElementFindException {

        // Same as the overload above, but the caller supplies the timeout instead of
        // env.appium.timeout.exists.
        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(), timeout);
            wait.until(ExpectedConditions.presenceOfElementLocated(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     * Wait until element exists or default timeout.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element exists; False otherwise.
     */
    public static boolean waitUntilExists(PageBase page, VirtualElement element) {

        // Uses the separate env.appium.timeout.waituntilexists property, so it can differ from the
        // elementExists timeout.
        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.waituntilexists")));
            wait.until(ExpectedConditions.presenceOfElementLocated(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     * Wait until element is present or defined timeout.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @param timeWait  Timeout to keep trying to find the element.
     * @return  True if element exists; False otherwise.
     */
    public static boolean waitUntilExists(PageBase page, VirtualElement element, int timeWait) {

        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),timeWait);
            wait.until(ExpectedConditions.presenceOfElementLocated(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     * Wait until text be present in element located or default timeout.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @param text      Text to search in element.
     * @return True if text exists in element; False otherwise.
     */
    public static boolean waitTextInElement(PageBase page, VirtualElement element, String text) {

        // The check passes once the element's text contains the given text, not only when it
        // equals it.
        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.waituntilexists")));
            wait.until(ExpectedConditions.textToBePresentInElementLocated(element.getBys(), text));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     * Wait element to be clickable or default timeout.
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @return True if element is clickable; False otherwise.
     */
    public static boolean waitUntilisClickable(PageBase page, VirtualElement element) {

        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.waituntilexists")));
            // Clickable means visible and enabled, a stricter check than presence.
            wait.until(ExpectedConditions.elementToBeClickable(element.getBys()));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

    /**
     *
     * @param page      PageBase object.
     * @param element   Element to check its visibility.
     * @param attribute Attribute that should inside of the element.
     * @param value     Value that should contain on element's attribute.
     * @return True if attributes and their values exist; False otherwise.
     */
    public static boolean waitUntilContainsAttributes(PageBase page, VirtualElement element,
                                                      String attribute, String value) {

        // Passes when the attribute value contains the given value as a substring, so "act"
        // matches "active".
        boolean result = false;
        DefaultBaseController baseController = page.getController();
        try{
            WebDriverWait wait = new WebDriverWait(baseController.getDriver(),
                    Integer.parseInt(PropertyHelper.getProperty("env.appium.timeout.waituntilexists")));
            wait.until(ExpectedConditions.attributeContains(element.getBys(), attribute, value));
            result = true;
        } catch(TimeoutException ex){
            // Do nothing, return false.
        } catch(Exception e){
            throw new IllegalStateException(e);
        }

        return result;

    }

}
