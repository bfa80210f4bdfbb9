// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource; BufferSource counts vertices per RenderType.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.CountingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, CountingVertexConsumer> buffers = new LinkedHashMap<>();
        private int batches;

        @Override
        public CountingVertexConsumer getBuffer(RenderType type) {
            // Looks the texture up at getBuffer; Minecraft binds it only when the batch draws.
            Minecraft.getInstance().getTextureManager().getTexture(type.texture());
            return buffers.computeIfAbsent(type, t -> new CountingVertexConsumer());
        }

        /** Nothing is drawn; counts the flush so a run can see a frame ended. */
        public void endBatch() {
            batches++;
        }

        public int vertexCount(RenderType type) {
            CountingVertexConsumer buffer = buffers.get(type);
            return buffer == null ? 0 : buffer.count();
        }

        public int totalVertexCount() {
            int total = 0;
            for (CountingVertexConsumer buffer : buffers.values()) total += buffer.count();
            return total;
        }

        /** Host helper: forget everything counted so far. */
        public void reset() {
            buffers.clear();
            batches = 0;
        }
    }
}
