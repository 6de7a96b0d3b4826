// Stand-in for Cling's org.teleal.cling.controlpoint.ControlPoint (UPnP stack): runs each action on the stack's own thread,
// handing it to the device it is addressed to; search() adds the renderers on the stand-in LAN to the registry when
// their answers come in, a second later (as devices answer within the search's MX seconds).
package org.teleal.cling.controlpoint;

import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.MediaRendererStandIn;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ControlPoint {

    private final Registry registry;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Future execute(ActionCallback callback) {
        return executor.submit(guarded(callback));
    }

    public void search() {
        executor.schedule(guarded(new Runnable() {
            public void run() {
                for (MediaRendererStandIn renderer : MediaRendererStandIn.onLan()) {
                    if (renderer.isReachable()) {
                        registry.addDevice(renderer);
                    }
                }
            }
        }), 1, TimeUnit.SECONDS);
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
