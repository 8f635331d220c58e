package br.com.calvovik.oppressor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Mesh minimalista de .obj convertida em uma lista plana de vértices reutilizável.
 *
 * <p>
 * Suporta apenas o necessário: posições, coordenadas de textura e faces no
 * formato {@code v}, {@code v/vt} ou {@code v/vt/vn}. Polígonos são triangulados
 * em leque e a normal de cada triângulo é recalculada a partir da própria
 * geometria (por facetas); normais do arquivo são ignoradas. Cada vértice é
 * guardado pré-achatado com a posição, as coordenadas UV e a normal, prontas para
 * serem enviadas a um {@link VertexConsumer}. A componente V é invertida
 * ({@code 1 - v}) na leitura.
 * </p>
 */
public final class ObjMesh {

    /** Floats por vértice: XYZ, UV, normal XYZ. */
    private static final int STRIDE = 8;

    private final float[] data;
    private final int vertexCount;

    private ObjMesh(float[] data, int vertexCount) {
        this.data = data;
        this.vertexCount = vertexCount;
    }

    public int triangleCount() {
        return vertexCount / 3;
    }

    /**
     * Caixa delimitadora da geometria:
     * {@code {minX, minY, minZ, maxX, maxY, maxZ}}. Retorna zeros quando não há geometria.
     */
    public float[] limites() {
        if (vertexCount == 0) {
            return new float[] { 0f, 0f, 0f, 0f, 0f, 0f };
        }
        float[] r = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
            -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int i = 0; i < vertexCount; i++) {
            int base = i * STRIDE;
            for (int eixo = 0; eixo < 3; eixo++) {
                float v = data[base + eixo];
                if (v < r[eixo]) {
                    r[eixo] = v;
                }
                if (v > r[eixo + 3]) {
                    r[eixo + 3] = v;
                }
            }
        }
        return r;
    }

    /**
     * Carrega e analisa um arquivo {@code .obj} dos recursos do jogo. Retorna uma
     * malha vazia quando o recurso não existe.
     */
    public static ObjMesh load(Identifier location) {
        Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(location);
        if (res.isEmpty()) {
            return new ObjMesh(new float[0], 0);
        }
        try (BufferedReader reader = res.get().openAsReader()) {
            return parse(reader);
        } catch (Exception e) {
            throw new IllegalStateException("Falha ao ler o modelo OBJ " + location, e);
        }
    }

    /**
     * Converte o conteúdo de um {@code .obj} em geometria:
     * <ul>
     * <li>lê posições ({@code v}), coordenadas de textura ({@code vt}) e faces ({@code f});</li>
     * <li>triangula cada face em leque ({@code i0,i1,i2}, {@code i0,i2,i3}, ...);</li>
     * <li>calcula a normal de cada triângulo por {@code (b-a)x(c-a)}, normalizada, e grava
     * os vértices como {@code [px,py,pz,u,v,nx,ny,nz]};</li>
     * <li>UVs ausentes ou fora do intervalo viram {@code (0, 0)}.</li>
     * </ul>
     */
    private static ObjMesh parse(BufferedReader reader) throws Exception {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<Float> out = new ArrayList<>();
        List<int[]> face = new ArrayList<>();

        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.charAt(0) == '#') {
                continue;
            }
            if (line.startsWith("v ")) {
                String[] t = splitWs(line);
                positions.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]) });
            } else if (line.startsWith("vt ")) {
                String[] t = splitWs(line);
                float u = Float.parseFloat(t[1]);
                float v = 1.0f - Float.parseFloat(t[2]);
                uvs.add(new float[] { u, v });
            } else if (line.startsWith("f ")) {
                String[] t = splitWs(line);
                face.clear();
                for (int i = 1; i < t.length; i++) {
                    String[] parts = t[i].split("/");
                    int vi = Integer.parseInt(parts[0]);
                    int ti = (parts.length > 1 && !parts[1].isEmpty()) ? Integer.parseInt(parts[1]) : 0;
                    face.add(new int[] { resolve(vi, positions.size()), resolve(ti, uvs.size()) });
                }
                for (int i = 1; i + 1 < face.size(); i++) {
                    emitTriangle(out, positions, uvs, face.get(0), face.get(i), face.get(i + 1));
                }
            }
        }

        float[] data = new float[out.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = out.get(i);
        }
        return new ObjMesh(data, data.length / STRIDE);
    }

    /** Divide uma linha em tokens separados por espaços em branco. */
    private static String[] splitWs(String line) {
        return line.split("\\s+");
    }

    private static int resolve(int index, int size) {
        if (index == 0) return -1;
        return index > 0 ? index - 1 : size + index;
    }

    private static void emitTriangle(List<Float> out, List<float[]> positions, List<float[]> uvs,
            int[] a, int[] b, int[] c) {
        float[] pa = positions.get(a[0]);
        float[] pb = positions.get(b[0]);
        float[] pc = positions.get(c[0]);

        float ux = pb[0] - pa[0], uy = pb[1] - pa[1], uz = pb[2] - pa[2];
        float vx = pc[0] - pa[0], vy = pc[1] - pa[1], vz = pc[2] - pa[2];
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len > 1.0e-6f) {
            nx /= len;
            ny /= len;
            nz /= len;
        } else {
            nx = 0f;
            ny = 1f;
            nz = 0f;
        }

        push(out, pa, uv(uvs, a[1]), nx, ny, nz);
        push(out, pb, uv(uvs, b[1]), nx, ny, nz);
        push(out, pc, uv(uvs, c[1]), nx, ny, nz);
    }

    private static float[] uv(List<float[]> uvs, int index) {
        return (index >= 0 && index < uvs.size()) ? uvs.get(index) : new float[] { 0f, 0f };
    }

    private static void push(List<Float> out, float[] pos, float[] uv, float nx, float ny, float nz) {
        out.add(pos[0]);
        out.add(pos[1]);
        out.add(pos[2]);
        out.add(uv[0]);
        out.add(uv[1]);
        out.add(nx);
        out.add(ny);
        out.add(nz);
    }

    /**
     * Envia os triângulos ao consumidor, com posições e normais transformadas pela
     * {@code pose}. Cada triângulo é emitido como um quad degenerado.
     */
    public void render(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
        if (vertexCount == 0) {
            return;
        }
        Matrix4f matrix = pose.pose();
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for (int i = 0; i < vertexCount; i += 3) {
            int i0 = i * STRIDE;
            int i1 = (i + 1) * STRIDE;
            int i2 = (i + 2) * STRIDE;
            vertex(buffer, matrix, pose, p, n, i0, light, overlay, color);
            vertex(buffer, matrix, pose, p, n, i1, light, overlay, color);
            vertex(buffer, matrix, pose, p, n, i2, light, overlay, color);
            // Degenerate quad: the buffer is a quad pipeline and needs a 4th vertex.
            vertex(buffer, matrix, pose, p, n, i2, light, overlay, color);
        }
    }

    private void vertex(VertexConsumer buffer, Matrix4f matrix, PoseStack.Pose pose, Vector3f p, Vector3f n,
            int base, int light, int overlay, int color) {
        matrix.transformPosition(data[base], data[base + 1], data[base + 2], p);
        n.set(data[base + 5], data[base + 6], data[base + 7]);
        pose.transformNormal(n, n);
        buffer.addVertex(p.x(), p.y(), p.z(), color, data[base + 3], data[base + 4], overlay, light,
            n.x(), n.y(), n.z());
    }
}
