/*
 * Reads a big-endian model resource from the classpath and turns it into a LayerDefinition. Parts
 * come as a flat list; each is built with CubeListBuilder and attached under its parent, found by
 * name in a map seeded with the mesh root under "". A parent must appear before its children, and
 * every read failure leaves as an UncheckedIOException.
 */
package br.com.calvovik.client.model;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.Direction;

/**
 * Carrega modelos de entidade guardados em binário.
 *
 * <p>Formato (big-endian):
 * <pre>
 *   cabeçalho (int, ignorado) | tex_largura (int) | tex_altura (int) | nº partes (int)
 *   por parte: nome (UTF) | mãe (UTF) | pivô xyz (3 float) | rot xyz (3 float)
 *              | nº caixas (int)
 *     por caixa: origem xyz (3 float) | tam wdh (3 byte) | deformação (float)
 *                | u, v (2 short) | máscara de faces (byte, bit 0=down ... 5=east)
 * </pre>
 * A mãe de cada parte precisa vir antes dela; a mãe "" é a raiz.
 */
public final class ModeloEmDados {

	/**
	 * Index f matches bit f of the face mask, so this order must follow the bit layout of the
	 * format.
	 */
	private static final Direction[] FACES = {
			Direction.DOWN, Direction.UP, Direction.NORTH,
			Direction.SOUTH, Direction.WEST, Direction.EAST
	};

	private ModeloEmDados() {
	}

	/**
	 * Lê o .bin do classpath e devolve o {@link LayerDefinition} vanilla.
	 */
	public static LayerDefinition carrega(String recurso) {
		MeshDefinition mesh = new MeshDefinition();
		// Maps each part name to its definition so later parts can find their parent; a repeated
		// name overwrites the entry and also replaces that child under its parent.
		Map<String, PartDefinition> partes = new HashMap<String, PartDefinition>();
		partes.put("", mesh.getRoot());
		// try-with-resources closes the stream on every path; a missing resource turns into an
		// IOException and then into an unchecked one.
		try (InputStream bruto = ModeloEmDados.class.getResourceAsStream(recurso)) {
			if (bruto == null) {
				throw new IOException("faltou " + recurso);
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(bruto));
			in.readInt(); // cabeçalho, ignorado
			int largura = in.readInt();
			int altura = in.readInt();
			int n = in.readInt();
			for (int p = 0; p < n; p++) {
				String nome = in.readUTF();
				String pai = in.readUTF();
				float px = in.readFloat();
				float py = in.readFloat();
				float pz = in.readFloat();
				float rx = in.readFloat();
				float ry = in.readFloat();
				float rz = in.readFloat();
				int caixas = in.readInt();
				CubeListBuilder builder = CubeListBuilder.create();
				for (int c = 0; c < caixas; c++) {
					float x = in.readFloat();
					float y = in.readFloat();
					float z = in.readFloat();
					// readByte is signed, so box sizes read as -128 to 127.
					int w = in.readByte();
					int h = in.readByte();
					int d = in.readByte();
					float inflar = in.readFloat();
					// readShort is signed, so texture offsets read as -32768 to 32767.
					int u = in.readShort();
					int v = in.readShort();
					int mascara = in.readByte();
					// texOffs sets the UV origin used by the box added next, so it must come
					// before addBox.
					builder.texOffs(u, v);
					// 63 = todas as seis faces visíveis
					if (mascara == 63) {
						// The deformation value reaches only boxes with all six faces; boxes built
						// from the face set take no deformation.
						builder.addBox(x, y, z, w, h, d, new CubeDeformation(inflar));
					} else {
						EnumSet<Direction> visiveis = EnumSet.noneOf(Direction.class);
						for (int f = 0; f < 6; f++) {
							if ((mascara & (1 << f)) != 0) {
								visiveis.add(FACES[f]);
							}
						}
						builder.addBox(x, y, z, w, h, d, visiveis);
					}
				}
				// If the parent name is not yet in the map, get returns null and this throws a
				// NullPointerException, which the IOException catch does not wrap.
				partes.put(nome, partes.get(pai).addOrReplaceChild(nome, builder,
						PartPose.offsetAndRotation(px, py, pz, rx, ry, rz)));
			}
			// Texture width and height come from the header and set the UV scale for every box.
			return LayerDefinition.create(mesh, largura, altura);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
