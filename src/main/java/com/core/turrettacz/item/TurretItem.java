/*
 * Item that places a turret entity where the player clicks and describes that turret in its
 * tooltip. A TurretDefinition supplies placement offsets, yaw offset, ammo keys and stats, while
 * the entity type supplier creates the entity both for real placement and for previews. Placement
 * runs only on the server: it positions and orients the entity, reads the stack's tag into it,
 * sets the owner and checks the spot is free, then spawns it and uses up an item. Client rendering
 * goes through a GeckoLib item renderer built on first use.
 */
package com.core.turrettacz.item;

import com.core.turrettacz.client.model.TurretItemModel;
import com.core.turrettacz.client.renderer.TurretItemRenderer;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.turret.TurretDefinition;
import com.core.turrettacz.util.TurretPlacementHelper;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TurretItem extends Item implements GeoItem {
    private final TurretDefinition definition;
    private final Supplier<? extends EntityType<? extends AbstractTurretEntity>> entityTypeSupplier;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TurretItem(Properties properties, TurretDefinition definition, Supplier<? extends EntityType<? extends AbstractTurretEntity>> entityTypeSupplier) {
        super(properties);
        this.definition = definition;
        this.entityTypeSupplier = entityTypeSupplier;
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // Ownership and yaw both depend on a player, so a use without one fails.
        if (player == null) {
            return InteractionResult.FAIL;
        }

        // The client only reports success; the entity is created and spawned by the server pass.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockPos spawnPos = TurretPlacementHelper.getSpawnPos(context.m_8083_(), context.m_43719_());
        // The entity type can return null; then nothing is placed and the stack is untouched.
        AbstractTurretEntity turret = this.entityTypeSupplier.get().m_20615_(level);
        if (turret == null) {
            return InteractionResult.FAIL;
        }

        // The entity yaw is the player-based placement yaw plus the definition's offset, e.g. 90
        // with an offset of 180 gives 270 before it passes through Mth.
        float placementYaw = TurretPlacementHelper.getPlacementYaw(player);
        float entityYaw = Mth.m_14177_(placementYaw + this.definition.entityYawOffsetDegrees());
        // Offsets apply only on x and z, so a spawn position of 10, 64, -5 with offsets 0.5 and
        // 0.5 puts the turret at 10.5, 64, -4.5.
        turret.m_7678_(
            spawnPos.m_123341_() + this.definition.placementOffsetX(),
            spawnPos.m_123342_(),
            spawnPos.m_123343_() + this.definition.placementOffsetZ(),
            entityYaw,
            0
        );
        // Keep body and head yaw aligned at spawn so previews and first frames match what the player placed.
        turret.m_146922_(entityYaw);
        turret.f_19859_ = entityYaw;
        turret.m_5618_(entityYaw);
        turret.f_20884_ = entityYaw;
        turret.m_5616_(entityYaw);
        turret.f_20886_ = entityYaw;
        ItemStack itemStack = context.m_43722_();
        // The stack's tag is read before the owner is set, so the placing player's ownership is
        // applied last.
        turret.readPickupData(itemStack.m_41783_());
        turret.setOwner(player);

        // The box is read after positioning so it covers the placed spot; if the spot is blocked
        // or any other entity is in it, the turret is dropped before spawning and no item is used.
        AABB placementBox = turret.m_20191_();
        if (!level.m_45756_(turret, placementBox) || !level.m_45933_(turret, placementBox).isEmpty()) {
            return InteractionResult.FAIL;
        }

        level.m_7967_(turret);
        // Placement consumes one item; creative keeps the stack.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
        }
        // CONSUME is returned on the server after spawning, while the client returned SUCCESS
        // earlier.
        return InteractionResult.CONSUME;
    }

    /**
     * Lines are translation keys filled with definition values; range is rounded to a whole
     * number, e.g. 31.6 shows as 32. The placement help appears only when the Screen check passes,
     * and otherwise a hold_shift hint line takes its place.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.m_237115_(this.definition.roleTranslationKey()).m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237115_(this.definition.ammoTooltipKey()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.range", Math.round(this.definition.range()))
            .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.mag", this.definition.maxAmmoInMag())
            .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.cadence", this.definition.roundsPerMinute())
            .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.pattern", this.getFirePatternLabel())
            .m_130940_(ChatFormatting.DARK_AQUA));
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("item.turrettacz.turret.tooltip.placement").m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237115_("item.turrettacz.turret.tooltip.place").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("item.turrettacz.turret.tooltip.snap").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.lock", Component.m_237117_("key.turrettacz.toggle_preview_lock"))
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237110_("item.turrettacz.turret.tooltip.check", Component.m_237117_("key.turrettacz.check_preview_reach"))
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("item.turrettacz.turret.tooltip.pickup").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("item.turrettacz.turret.tooltip.hold_shift").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Only ALTERNATE has its own label; every other fire pattern is shown as single.
     */
    private Component getFirePatternLabel() {
        return switch (this.definition.firePattern()) {
            case ALTERNATE -> Component.m_237115_("item.turrettacz.turret.tooltip.pattern.alternate");
            default -> Component.m_237115_("item.turrettacz.turret.tooltip.pattern.single");
        };
    }

    public TurretDefinition getDefinition() {
        return this.definition;
    }

    /**
     * Builds an entity for previews without adding it to the level; like placement, the result can
     * be null.
     */
    public @Nullable AbstractTurretEntity createPreviewEntity(Level level) {
        return this.entityTypeSupplier.get().m_20615_(level);
    }

    /**
     * Left empty, so the item adds no animation controllers even though the constructor registers
     * it as a synced animatable.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private TurretItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and reused for every later request to
                // this extension instance.
                if (this.renderer == null) {
                    this.renderer = new TurretItemRenderer(new TurretItemModel());
                }
                return this.renderer;
            }
        });
    }
}
