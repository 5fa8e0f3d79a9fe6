package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.base.VirtualElement;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.controllers.WebController;

import io.appium.java_client.MobileBy;
import io.appium.java_client.MobileElement;

import java.io.IOException;

import org.openqa.selenium.By;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.support.pagefactory.ByChained;

/**
 * Class responsible to help the gherkin interpreter to perform queries on multiple controller
 * types. You can use this class to get elements regardless of what type of controller is currently
 * running, Web or Mobile.
 *
 */
public class QueryHelper {

    /**
     * The single instance lives in a static field; all static lookups below go through it, and
     * calling them before construction throws NullPointerException.
     */
    protected DefaultBaseController baseController;
    private static QueryHelper instance;

    /**
     * Public constructor.
     *
     * @param baseController    Initial base controller.
     */
    public QueryHelper(DefaultBaseController baseController){
        // Allows only one construction per class loader, so a second controller cannot replace the
        // first.
        if(instance != null){
            throw new IllegalStateException("[QueryHelper] was already initialized.");
        }

        if(baseController == null){
            throw new IllegalArgumentException("Argument [baseController] is null.");
        }

        this.baseController = baseController;
        instance = this;
    }

    /**
     * This is just a short hand to the get. It uses the Id By on Android and Web, and the
     * AccessibilityId on iOS.
     *
     * @param id  Id value.
     * @return Interactor.
     */
    public static VirtualElement getElementById(String id){

        // Check for Android Idendification prefix.
        if (instance.baseController instanceof AndroidController) {

            // Android and Web look up by element id; iOS uses the accessibility id.
            return QueryHelper.get(MobileBy.id(id));
        }

        // Check for iOS Identification using Accessibility Id.
        else if (instance.baseController instanceof IOSController) {

            return QueryHelper.get(MobileBy.AccessibilityId(id));
        }

        // Check for Web Identification.
        else if (instance.baseController instanceof WebController){

            return QueryHelper.get(By.id(id));
        }
        throw new UnsupportedOperationException("Missing implementation");
    }

    /**
     * Get an element by CSS query.
     *
     * @param css the value of the css query.
     * @return Interactor.
     */
    public static VirtualElement getElementByCss(String css){

        // Check for Android Idendification prefix.
        if (instance.baseController instanceof AndroidController) {

            // iOS is not handled here and falls to the throw below.
            return QueryHelper.get(MobileBy.cssSelector(css));
        }

        // Check for Web Identification.
        else if (instance.baseController instanceof WebController) {

            return QueryHelper.get(By.cssSelector(css));
        }

        throw new UnsupportedOperationException("Missing IOS implementation.");
    }

    /**
     * Get an element by linkText.
     *
     * @param link  LinkText value.
     * @return VirtualElement.
     */
    public static VirtualElement getElementByLinkText(String link){

        // Check for Android Idendification prefix.
        if (instance.baseController instanceof AndroidController
                || instance.baseController instanceof IOSController) {

            return QueryHelper.get(MobileBy.linkText(link));
        }

        // Check for Web Identification.
        else if (instance.baseController instanceof WebController) {

            return QueryHelper.get(By.linkText(link));
        }

        throw new UnsupportedOperationException("Missing Implementation");
    }

    /**
     * Get an element by name.
     *
     * @param name  Name of the element.
     * @return VirtualElement.
     */
    public static VirtualElement getElementByName(String name){

        // Check for Android Idendification prefix.
        if (instance.baseController instanceof AndroidController ||
                instance.baseController instanceof IOSController) {

            return QueryHelper.get(MobileBy.name(name));
        }

        // Check for Web Identification.
        else if (instance.baseController instanceof WebController) {

            return QueryHelper.get(By.name(name));
        }

        // Despite the message, this is reached only for controllers other than Android, iOS or
        // Web.
        throw new UnsupportedOperationException("Missing Web implementation.");
    }

    /**
     * Get an element by class name.
     *
     * @param className  Class name of the element.
     * @return VirtualElement.
     */
    public static VirtualElement getElementByClassName(String className){

        // Check for Android or iOS Identification.
        if (instance.baseController instanceof AndroidController ||
                instance.baseController instanceof IOSController) {

            return QueryHelper.get(MobileBy.className(className));
        }

        // Check for Web Identification.
        else if (instance.baseController instanceof WebController) {

            return QueryHelper.get(By.className(className));
        }

        throw new UnsupportedOperationException("Missing implementation.");
    }

    /**
     * Helper function to find an element based on its inner text. Support Android, iOs and Web.
     *
     * @param text      Text to match in the pattern query.
     * @return VirtualElement.
     */
    public static VirtualElement getElementByText(String text){
        // Any controller other than Android or iOS uses the web text pattern.
        if(instance.baseController instanceof AndroidController){
            return QueryHelper.get("env.android.findby.xpath.text.pattern", text);
        }
        else if(instance.baseController instanceof IOSController){
            return QueryHelper.get("env.ios.findby.xpath.text.pattern", text);
        }
        else{
            return QueryHelper.get("env.web.findby.xpath.text.pattern", text);
        }
    }

    /**
     * Helper function to find an element based on an attribute value. Support Android, iOs and Web.
     *
     * @param attribute Attribute name to search for.
     * @param text      Text to match the attribute query.
     * @return VirtualElement.
     */
    public static VirtualElement getElementByAttribute(String attribute, String text){

        // Check for Android, iOS or Web Identification.
        if (instance.baseController instanceof AndroidController
                || instance.baseController instanceof IOSController
                || instance.baseController instanceof WebController) {

            // All three platforms share one attribute pattern property.
            return QueryHelper.get("env.findby.xpath.attribute.pattern", attribute, text);
        }

        throw new UnsupportedOperationException("Missing implementation.");
    }

    /**
     * Get an element using a chained By query.
     *
     * @param bys       Sub queries.
     * @return VirtualElement.
     */
    public static VirtualElement getElementBys(By... bys){

        if( (instance.baseController instanceof AndroidController) ||
                (instance.baseController instanceof IOSController) ||
                (instance.baseController instanceof WebController) ){

            // ByChained searches each By inside the matches of the previous one.
            return QueryHelper.get(new ByChained(bys));
        }

        throw new UnsupportedOperationException("Missing implementation.");
    }

    /**
     * Generate an element according to the By online.
     *
     * @param by    Query By.
     * @return VirtualElement corresponding to the commands.
     */
    public static VirtualElement get(By by){

        // Whether the element caches its lookup comes from env.globals.cache.mode; any failure is
        // rethrown as UnsupportedOperationException with the cause kept.
        VirtualElement result = null;
        try {
            result = new VirtualElement(instance.baseController.getDriver(), QueryHelper.getElementClass(),
                    by, PropertyHelper.getBooleanProperty("env.globals.cache.mode"));
        } catch(Exception e){
            throw new UnsupportedOperationException("Missing implementation of Exception handler.", e);
        }
        return result;
    }

    /**
     * Generate an element according to the By online.
     *
     * @param bys  Queries order.
     * @return VirtualElement corresponding to the commands.
     */
    public static VirtualElement get(ByChained bys){

        VirtualElement result = null;
        try {
            result = new VirtualElement(instance.baseController.getDriver(), QueryHelper.getElementClass(),
                    bys, PropertyHelper.getBooleanProperty("env.globals.cache.mode"));
        } catch(Exception e){
            throw new UnsupportedOperationException("Missing implementation of Exception handler.", e);
        }
        return result;
    }

    /**
     * Generate an element according to the By not online. The MobileBy uses the pattern
     *
     * @param pattern   XML pattern inside property file.
     * @param text      Text to match the pattern query.
     * @return VirtualElement.
     */
    public static VirtualElement get(String pattern, String text){

        VirtualElement result = null;
        try {
            // The pattern is a property key, not an XPath; its value becomes the XPath after
            // substitution.
            result = new VirtualElement(instance.baseController.getDriver(),
                QueryHelper.getElementClass(),
                MobileBy.xpath(QueryHelper.getSelectorTextFromPattern( pattern, text)),
                PropertyHelper.getBooleanProperty("env.globals.cache.mode"));
        } catch(Exception e){
            throw new UnsupportedOperationException("Missing implementation of Exception handler.", e);
        }

        return result;
    }

    /**
     * Generate an element according to the By not online. The MobileBy uses the pattern
     *
     * @param pattern   XML pattern inside property file.
     * @param attribute Attribute of the element to look for.
     * @param text      Text to the element matche its attribute.
     * @return VirtualElement.
     */
    public static VirtualElement get(String pattern, String attribute, String text){

        VirtualElement result = null;
        try {
            result = new VirtualElement(instance.baseController.getDriver(), QueryHelper.getElementClass(),
                    MobileBy.xpath(QueryHelper.getSelectorTextFromPattern( pattern, attribute, text)),
                    PropertyHelper.getBooleanProperty("env.globals.cache.mode"));
        } catch(Exception e){
            throw new UnsupportedOperationException("Missing implementation of Exception handler.", e);
        }
        return result;
    }

    /**
     * Build the selector text from a pattern inside the property file.
     *
     * @param pattern   XML pattern inside property file.
     * @param select    Selector given by the field in the gherkin will be replaced in the pattern query.
     * @return Selector text.
     */
    public static String getSelectorTextFromPattern(String pattern, String select)
            throws IOException {

        // Replaces every %%value%% placeholder; the text is inserted without quoting, so quotes in
        // it change the XPath.
        String format = PropertyHelper.getProperty(pattern);
        return format.replace("%%value%%", select);
    }

    /**
     * Build the selector text from a pattern inside the property file.
     *
     * @param pattern   XML pattern inside property file.
     * @param attribute Selector for the attribute name.
     * @param select    Selector for the attribute value.
     * @return Selector text.
     */
    public static String getSelectorTextFromPattern(String pattern, String attribute, String select)
            throws IOException{

        // %%value1%% takes the attribute name and %%value2%% takes its value; both are replaced
        // wherever they occur.
        String format = PropertyHelper.getProperty(pattern);
        return format.replace("%%value1%%", attribute).replace("%%value2%%", select);
    }

    /**
     * Get the element class based on the current application platform.
     *
     * @return Class instance.
     */
    private static Class getElementClass(){

        // Mobile controllers get MobileElement; every other controller gets RemoteWebElement.
        if (    (instance.baseController instanceof AndroidController) ||
                (instance.baseController instanceof IOSController) ) {

            return MobileElement.class;
        }
        else{
            return RemoteWebElement.class;
        }
    }
}
