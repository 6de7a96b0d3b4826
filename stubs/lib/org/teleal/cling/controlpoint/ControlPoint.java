// Stand-in for Cling's org.teleal.cling.controlpoint.ControlPoint (UPnP stack): runs each action on the stack's own thread,
// handing it to the device it is addressed to; search() adds the renderers on the stand-in LAN to the registry.
package org.teleal.cling.controlpoint;

import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.MediaRendererStandIn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ControlPoint {

    private final Registry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Future execute(ActionCallback callback) {
        return executor.submit(guarded(callback));
    }

    public void search() {
        executor.submit(guarded(new Runnable() {
            public void run() {
                for (MediaRendererStandIn renderer : MediaRendererStandIn.onLan()) {
                    if (renderer.isReachable()) {
                        registry.addDevice(renderer);
                    }
                }
            }
        }));
    }

    public void shutdown() {
        executor.shutdown();
    }

    /** An exception in a callback is logged, as the stack does, and never leaves its thread. */
    private static Runnable guarded(final Runnable runnable) {
        return new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
