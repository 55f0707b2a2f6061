/*
 * Mixin accessor that exposes class_412's field_2411 as a class_2535; cast a class_412 instance to
 * this interface and call jwf$getConnection.
 */
package com.veltavia.joiningworldfix.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2535;
import net.minecraft.class_412;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_412.class)
public interface ConnectScreenAccessor {
	@Accessor("field_2411")
	class_2535 jwf$getConnection();
}
