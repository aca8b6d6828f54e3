/*
 * Hosts the Flutter UI and, after the base class has set up the engine, adds an AgreementPlugin
 * instance to the engine's plugin registry.
 */
package com.zenretec.app;

import app.agreement.AgreementPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public final class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new AgreementPlugin());
    }
}
