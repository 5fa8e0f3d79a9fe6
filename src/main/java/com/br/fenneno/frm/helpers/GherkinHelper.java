package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.bdd.DesignSteps;
import com.br.fenneno.frm.bdd.Feature;
import com.br.fenneno.frm.bdd.Gherkin;
import com.br.fenneno.frm.bdd.Scenario;
import com.br.fenneno.frm.bdd.Step;
import com.br.fenneno.frm.controllers.AndroidController;
import com.br.fenneno.frm.controllers.IOSController;
import com.br.fenneno.frm.exceptions.GherkinDuplicateScenarioException;
import com.br.fenneno.frm.exceptions.GherkinDuplicateStepException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;

/**
 * A helper class to gherkin operations.
 *
 */
public class GherkinHelper {

    // Control variable to get to which platform must be tested according to the
    // *.properties file.
    protected static Gherkin gherkin;

    /**
     * Save the current platform running.
     *
     * @param gherkin  Gherkin object.
     */
    public static void initializeGherkinHelper(Gherkin gherkin){
        // Must be called before getFeatures or getDesignSteps, since the package lookups read
        // gherkin and would fail with NullPointerException while it is unset.
        GherkinHelper.gherkin = gherkin;
    }

    /**
     * Get all features from a package.
     *
     * @return All classes annotated as features.
     */
    public static Set<Class<?>> getFeatures(){

        Reflections reflections = new Reflections(GherkinHelper.getFeaturesPackage());
        return reflections.getTypesAnnotatedWith(Feature.class);
    }

    /**
     * Get the feature of the current scenario.
     *
     * @param method    Scenario method.
     * @return          Feature name.
     */
    public static String getFeatureFromScenario(Method method){

        // Returns an empty string when the method lacks @Scenario or its class lacks @Feature.
        String featureName="";
        if (method.isAnnotationPresent(Scenario.class) &&
                method.getDeclaringClass().isAnnotationPresent(Feature.class)) {
            Feature feature = method.getDeclaringClass().getAnnotation(Feature.class);
            featureName = feature.value();
        }
        return featureName;
    }

    /**
     * Get a map of all featureName, scenarioName, returning the scenario name and the annotated
     * method.
     * @param features  List of all features.
     * @return  A set of features, scenarios and their respective named methods.
     * @throws GherkinDuplicateScenarioException A exception when one of the features contains a
     * scenario name duplicated within the same feature name.
     */
    public static HashMap<String, HashMap<String, Method>> getScenarios(Set<Class<?>> features) throws GherkinDuplicateScenarioException{

        // The map is keyed by feature name, then scenario name; scenario names need only be unique
        // within one feature.
        HashMap<String, HashMap<String, Method>> results = new HashMap<String, HashMap<String, Method>>();

        Reflections reflections = new Reflections(features, new MethodAnnotationsScanner());
        Set<Method> set = reflections.getMethodsAnnotatedWith(Scenario.class);
        for (Method method : set) {
            // Skips methods whose declaring class is not annotated @Feature, even if the method
            // carries @Scenario.
            if (method.isAnnotationPresent(Scenario.class) &&
                    method.getDeclaringClass().isAnnotationPresent(Feature.class)) {
                Feature feature = method.getDeclaringClass().getAnnotation(Feature.class);
                Scenario scenario = method.getAnnotation(Scenario.class);

                String featureName = feature.value();
                if (!results.containsKey(feature.value())) {
                    // First occurrence of this feature.
                    results.put(feature.value(), new HashMap<String, Method>());
                }
                String scenarioName = scenario.value();
                if (results.get(featureName).containsKey(scenarioName)) {
                    // Stops at the first duplicate; which one is reported depends on the set's
                    // iteration order.
                    throw new GherkinDuplicateScenarioException(featureName, scenarioName);
                }

                results.get(featureName).put(scenarioName, method);
            }
        }
        return results;
    }

    /**
     * Get all design steps from a package.
     *
     * @return All classes annotated as design steps.
     */
    public static Set<Class<?>> getDesignSteps(){

        Reflections reflections = new Reflections(GherkinHelper.getStepsPackage());
        return reflections.getTypesAnnotatedWith(DesignSteps.class);
    }

    /**
     * Get all steps declared in the given design steps classes.
     *
     * @return A map of step names and their annotated methods.
     */
    public static HashMap<String, Method> getSteps(Set<Class<?>> designSteps) throws GherkinDuplicateStepException{

        // Step names are global across all design-step classes, so the same text in two classes
        // throws.
        HashMap<String, Method> results = new HashMap<String, Method>();

        Reflections reflections = new Reflections(designSteps, new MethodAnnotationsScanner());
        Set<Method> set = reflections.getMethodsAnnotatedWith(Step.class);
        for (Method method : set) {
            if (method.isAnnotationPresent(Step.class)) {
                Step step = method.getAnnotation(Step.class);

                if(!results.containsKey(step.value())){
                    results.put(step.value(), method);
                }
                else{
                    throw new GherkinDuplicateStepException(step.value());
                }
            }
        }

        return results;
    }

    /**
     * Get the package that contains all features for a particular platform,
     *
     * @return Package name.
     */
    protected static String getFeaturesPackage(){

        // Any controller that is neither Android nor iOS uses the web package.
        if(gherkin.getController() instanceof AndroidController){
            return (PropertyHelper.getProperty("env.android.features"));
        }
        else if(gherkin.getController() instanceof IOSController){
            return (PropertyHelper.getProperty("env.ios.features"));
        }
        else{
            return (PropertyHelper.getProperty("env.web.features"));
        }
    }

    /**
     * Get the package that contains all steps for a particular platform,
     *
     * @return Package name.
     */
    protected static String getStepsPackage(){

        if(gherkin.getController() instanceof AndroidController){
            return (PropertyHelper.getProperty("env.android.steps"));
        }
        else if(gherkin.getController() instanceof IOSController){
            return (PropertyHelper.getProperty("env.ios.steps"));
        }
        else{
            return (PropertyHelper.getProperty("env.web.steps"));
        }
    }

    /**
     * Invoke a scenario method using reflection.
     *
     * @param method    Method of the pure scenario, should be found automatically by
     * annotations.
     * @throws InstantiationException The exception occurs when it is not possible to instantiate
     * a class with its empty constructor.
     * @throws IllegalAccessException The exception is throw when the constructor or the method
     * cannot be accessed.
     * @throws IllegalArgumentException Always throw when Java cannot invoke the method due to
     * mismatching of argument types or null values passed as the object parameter.
     * @throws InvocationTargetException Thrown when the scenario method itself throws an
     * exception.
     */
    public static void invokeScenario(Method method) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{

        // The declaring class needs an accessible no-argument constructor; a fresh instance is
        // created for every scenario call.
        method.invoke(method.getDeclaringClass().newInstance());
    }
}
