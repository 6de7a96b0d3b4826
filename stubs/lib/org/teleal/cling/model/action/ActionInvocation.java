// Stand-in for Cling's org.teleal.cling.model.action.ActionInvocation (UPnP stack): an action's name, service, input and
// output arguments.
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Map;

public class ActionInvocation {

    private final Service service;
    private final String actionName;
    private final Map<String, String> input = new HashMap<String, String>();
    private final Map<String, String> output = new HashMap<String, String>();

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
        // This stub presets InstanceID to 0 on every invocation; Cling's ActionInvocation presets
        // no input, so callers set InstanceID themselves.
        input.put("InstanceID", "0");
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public ActionInvocation setInput(String name, String value) {
        input.put(name, value);
        return this;
    }

    public String getInput(String name) {
        return input.get(name);
    }

    public void setOutput(String name, String value) {
        output.put(name, value);
    }

    public String getOutput(String name) {
        return output.get(name);
    }
}
