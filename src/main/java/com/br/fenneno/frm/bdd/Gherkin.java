/*
 * Runs reflected test methods either as a chained given/when/and/then sequence or as one named
 * scenario. The constructor loads class sets and name-to-Method maps through GherkinHelper and
 * publishes itself as a static singleton. Every static entry point reads that singleton through
 * getInstance(). given_ resets a FIFO queue and adds the step for its clause, when_, and_ and
 * then_ append to the same queue, and execute_ drains it in order. Because the queue is static,
 * only one chain can be built at a time.
 */
package com.br.fenneno.frm.bdd;

import com.br.fenneno.frm.base.DefaultBaseController;
import com.br.fenneno.frm.exceptions.GherkinDuplicateScenarioException;
import com.br.fenneno.frm.exceptions.GherkinDuplicateStepException;
import com.br.fenneno.frm.exceptions.GherkinFeatureNotFoundException;
import com.br.fenneno.frm.exceptions.GherkinScenarioNotFoundException;
import com.br.fenneno.frm.helpers.GherkinHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class Gherkin {

    /**
     * Shared singleton that the constructor assigns itself, so building any new Gherkin replaces
     * the previous one.
     */
    protected static Gherkin instance;

    protected Set<Class<?>> features;

    protected Set<Class<?>> stepLists;

    /**
     * Outer key is the feature name and inner key the scenario name; the value is the method run
     * for that scenario.
     */
    protected HashMap<String, HashMap<String, Method>> scenarios;

    protected HashMap<String, Method> steps;

    /**
     * Pending steps in call order; this stays null until clear() first runs, so given_ must start
     * a chain before when_, and_ or then_.
     */
    protected Queue<Method> methodQueue;

    protected DefaultBaseController baseController;

    public Gherkin(DefaultBaseController baseController) throws GherkinDuplicateScenarioException, GherkinDuplicateStepException {
        this.baseController = baseController;
        // The helper receives this instance before any of the lookups below are made.
        GherkinHelper.initializeGherkinHelper(this);
        this.features = GherkinHelper.getFeatures();
        this.stepLists = GherkinHelper.getDesignSteps();
        this.scenarios = GherkinHelper.getScenarios(this.features);
        this.steps = GherkinHelper.getSteps(this.stepLists);
        instance = this;
    }

    protected static void initializeGherkin(DefaultBaseController baseController) throws GherkinDuplicateScenarioException, GherkinDuplicateStepException {
        instance = new Gherkin(baseController);
    }

    protected static Gherkin getInstance() {
        // Reached when no Gherkin has been constructed yet; every static entry point calls this
        // first.
        if (instance == null) {
            throw new NullPointerException("Instance of gherkin was not initialized");
        }
        return instance;
    }

    public DefaultBaseController getController() {
        return baseController;
    }

    protected static void clear() {
        getInstance();
        instance.methodQueue = new LinkedList<>();
    }

    protected static void queue(String clause) {
        getInstance();
        // HashMap.get returns null for an unknown clause and that null is queued; execute_ then
        // fails on it with an ExecutionException.
        instance.methodQueue.add(instance.steps.get(clause));
    }

    public static Gherkin given_(String clause) {
        clear();
        queue(clause);
        return getInstance();
    }

    public static Gherkin when_(String clause) {
        queue(clause);
        return getInstance();
    }

    public static Gherkin and_(String clause) {
        queue(clause);
        return getInstance();
    }

    public static Gherkin then_(String clause) {
        queue(clause);
        return getInstance();
    }

    public static void execute_() throws ExecutionException {
        try {
            getInstance();
            Queue<Method> methodQueue = getInstance().methodQueue;
            while (!methodQueue.isEmpty()) {
                Method method = methodQueue.poll();
                // Each step runs on a new instance from the no-argument constructor, so instance
                // fields do not carry over between steps. A failure stops the loop before clear(),
                // leaving the remaining steps queued until the next given_.
                method.invoke(method.getDeclaringClass().newInstance());
            }
            clear();
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }

    @Deprecated
    public static void executeScenario_(String scenarioName) throws ExecutionException {
        try {
            getInstance();
            HashMap<String, HashMap<String, Method>> methods = getInstance().scenarios;
            AtomicReference<Method> method = new AtomicReference<>(null);
            methods.forEach((k, v) -> {
                final boolean[] found = {false};
                if (!found[0] && v.containsKey(scenarioName)) {
                    method.set(v.get(scenarioName));
                    found[0] = true;
                }
            });
            // The not-found exception is thrown inside the try, so callers get it wrapped in an
            // ExecutionException, not directly.
            if (method.get() == null) {
                throw new GherkinScenarioNotFoundException("", scenarioName);
            }
            method.get().invoke(method.get().getDeclaringClass().newInstance());
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }

    public static void executeScenario_(String featureName, String scenarioName) throws ExecutionException, GherkinFeatureNotFoundException, GherkinScenarioNotFoundException {
        try {
            getInstance();
            HashMap<String, HashMap<String, Method>> methods = getInstance().scenarios;
            if (methods.containsKey(featureName)) {
                if (!methods.get(featureName).containsKey(scenarioName)) {
                    throw new GherkinScenarioNotFoundException(featureName, scenarioName);
                }
                Method method = methods.get(featureName).get(scenarioName);
                GherkinHelper.invokeScenario(method);
            } else {
                throw new GherkinFeatureNotFoundException(featureName);
            }
        } catch (GherkinFeatureNotFoundException e) {
            throw e;
        } catch (GherkinScenarioNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }
}
