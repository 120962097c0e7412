// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (the engine is not served
// here): it holds the Dart executor and the plugins; destroy() detaches every plugin.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs no Dart runtime, unlike the Flutter engine.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor.getBinaryMessenger()));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
    }

    public static class Plugins {
        private final FlutterPlugin.FlutterPluginBinding binding;
        private final List<FlutterPlugin> attached = new ArrayList<>();

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        /**
         * A plugin that was already added is attached again here, whereas Flutter skips it with a
         * warning.
         */
        public void add(FlutterPlugin plugin) {
            attached.add(plugin);
            plugin.onAttachedToEngine(binding);
        }

        public void removeAll() {
            for (FlutterPlugin plugin : attached) plugin.onDetachedFromEngine(binding);
            attached.clear();
        }
    }
}
