// Stand-in for Minecraft's SignBlockEntity: front and back text; the front faces where it was placed from.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class SignBlockEntity extends BlockEntity {

    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private Vec3 facing = new Vec3(0, 0, 1);

    public SignBlockEntity(BlockPos pos) {
        super(pos);
    }

    public void setFacing(Vec3 towards) {
        Vec3 flat = new Vec3(towards.x(), 0, towards.z()).normalize();
        if (flat.length() > 0) facing = flat;
    }

    /**
     * The front is judged from the facing vector here; Minecraft uses the sign's block state
     * rotation.
     */
    public boolean isFacingFrontText(Player player) {
        Vec3 toPlayer = player.position().subtract(Vec3.atCenterOf(getBlockPos()));
        return toPlayer.x() * facing.x() + toPlayer.z() * facing.z() >= 0;
    }

    public SignText getText(boolean front) {
        return front ? frontText : backText;
    }

    public SignText getFrontText() {
        return frontText;
    }

    public SignText getBackText() {
        return backText;
    }

    public boolean setText(SignText text, boolean front) {
        if (front) frontText = text; else backText = text;
        setChanged();
        return true;
    }
}
