/*
 * Registers two client key mappings in their own category and polls them at the end of every
 * client tick: one opens the calculator screen, the other passes the client to
 * DistanceMeasure.measureAndReport. The class also holds static measurement state (a distance and
 * two block positions). Other classes write it through setMeasurement and read it through the
 * getters, and the screen's distance panel is one reader. The tick handler uses the key fields, so
 * onInitializeClient must assign them before any tick runs.
 */
package de.weldetor.calculator;

import com.mojang.blaze3d.platform.InputConstants;

import de.weldetor.calculator.gui.CalculatorScreen;
import de.weldetor.calculator.util.DistanceMeasure;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculatorMod implements ClientModInitializer {
	public static final String MOD_ID = "calculator";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private static KeyMapping openGuiKey;
	private static KeyMapping measureDistanceKey;
	/**
	 * A negative distance means no measurement. setMeasurement derives hasValidMeasurement from
	 * this value, so the two fields stay in step.
	 */
	private static double lastMeasuredDistance = -1;
	private static boolean hasValidMeasurement = false;
	private static BlockPos measurePoint1 = null;
	private static BlockPos measurePoint2 = null;

	@Override
	public void onInitializeClient() {
		LOGGER.info("Calculator Mod initializing...");

		KeyMapping.Category calculatorCategory = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, MOD_ID));

		openGuiKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.calculator.open_gui",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_C,
				calculatorCategory
		));

		measureDistanceKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.calculator.measure_distance",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_X,
				calculatorCategory
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Each while loop drains every press queued since the last tick, so several presses in
			// one tick each act. Presses made while there is no player are consumed and dropped.
			while (openGuiKey.consumeClick()) {
				if (client.player != null) {
					client.setScreenAndShow(new CalculatorScreen());
				}
			}
			while (measureDistanceKey.consumeClick()) {
				if (client.player != null) {
					DistanceMeasure.measureAndReport(client);
				}
			}
		});

		LOGGER.info("Calculator Mod initialized!");
	}

	public static KeyMapping getMeasureDistanceKey() { return measureDistanceKey; }
	public static double getLastMeasuredDistance() { return lastMeasuredDistance; }
	public static boolean hasValidMeasurement() { return hasValidMeasurement; }
	public static BlockPos getMeasurePoint1() { return measurePoint1; }
	public static BlockPos getMeasurePoint2() { return measurePoint2; }
	public static void setMeasurement(double distance, BlockPos p1, BlockPos p2) {
		lastMeasuredDistance = distance;
		// Zero counts as valid. Any negative value such as -1 marks the measurement invalid,
		// though the given points are still stored.
		hasValidMeasurement = distance >= 0;
		measurePoint1 = p1;
		measurePoint2 = p2;
	}
}
