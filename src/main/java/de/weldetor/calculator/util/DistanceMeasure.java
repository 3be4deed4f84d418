package de.weldetor.calculator.util;

import de.weldetor.calculator.CalculatorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class DistanceMeasure {

    private static final double MAX_DISTANCE = 256.0;

    private static BlockPos point1 = null;
    private static BlockPos point2 = null;
    private static boolean waitingForSecondPoint = false;

    /**
     * Called when the measure distance keybind is pressed.
     * First press: marks the block you're looking at as Point 1.
     * Second press: marks the block you're looking at as Point 2 and computes the distance.
     * A third press after both points exist starts a new measurement.
     */
    public static void measureAndReport(Minecraft client) {
        if (client.player == null || client.level == null) return;

        Player player = client.player;
        HitResult hit = client.hitResult;

        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            // Fallback ray cast of up to 256 blocks when the client's hit result finds no block in reach.
            hit = player.pick(MAX_DISTANCE, 0.0F, false);
        }

        if (hit == null || hit.getType() != HitResult.Type.BLOCK) {
            String keyName = CalculatorMod.getMeasureDistanceKey().getTranslatedKeyMessage().getString();
            player.sendSystemMessage(Component.literal(
                    "§cNo block in range! Look at a block and press " + keyName + "."
            ));
            return;
        }

        BlockHitResult blockHit = (BlockHitResult) hit;
        BlockPos targetPos = blockHit.getBlockPos();

        if (!waitingForSecondPoint) {
            // First click: set Point 1
            point1 = targetPos;
            point2 = null;
            waitingForSecondPoint = true;
            String keyName = CalculatorMod.getMeasureDistanceKey().getTranslatedKeyMessage().getString();
            player.sendSystemMessage(Component.literal(
                    "§a✓ Point 1 set at §e[" + point1.getX() + ", " + point1.getY() + ", " + point1.getZ() + "]§a. "
                    + "Look at the second block and press " + keyName + "."
            ));
            // A distance of -1 with null points replaces any earlier result held by the mod while
            // the second point is pending.
            CalculatorMod.setMeasurement(-1.0, null, null);
        } else {
            // Second click: set Point 2 and compute distance
            point2 = targetPos;
            waitingForSecondPoint = false;

            // point1 is never null here: waitingForSecondPoint only becomes true right after
            // point1 is set, and reset clears both together.
            int dx = Math.abs(point1.getX() - point2.getX());
            int dy = Math.abs(point1.getY() - point2.getY());
            int dz = Math.abs(point1.getZ() - point2.getZ());
            // Diagonal horizontal steps count as one, so the horizontal part is the larger of dx
            // and dz, not their sum.
            int horizontal = Math.max(dx, dz);

            // 1 extra step is added unless there is both horizontal and vertical movement.
            int endpointPenalty = (horizontal != 0 && dy != 0) ? 0 : 1;

            double distance = horizontal + dy + endpointPenalty;

            // Pass the result and both points to the mod
            CalculatorMod.setMeasurement(distance, point1, point2);

            player.sendSystemMessage(Component.literal(
                    "§a✓ Point 2 set at §e[" + point2.getX() + ", " + point2.getY() + ", " + point2.getZ() + "]"
            ));
            player.sendSystemMessage(Component.literal(
                    "§b➤ Distance: §f" + (int) Math.round(distance) + " blocks"
            ));
        }
    }

    /** Resets any in-progress or completed measurement. */
    public static void reset() {
        point1 = null;
        point2 = null;
        waitingForSecondPoint = false;
    }

    public static boolean isWaitingForSecondPoint() { return waitingForSecondPoint; }
    public static BlockPos getPoint1() { return point1; }
    public static BlockPos getPoint2() { return point2; }
}
