package br.com.calvovik.wyrm.melhoria;

/**
 * Catálogo de MELHORIAS dos itens Wyrm. Cada melhoria tem um PREÇO em valor
 * de núcleos por nível. Um item tem, por melhoria, um contador de NÚCLEOS por
 * tier; os núcleos viram NÍVEIS com peso de valor: Tier 1 vale 1, Tier 2 vale
 * 2 … Tier k vale 2^(k-1). Nível final = soma(núcleos × valor) / preço.
 * <p>
 * Nada aqui muda o comportamento sozinho — é a base que as peças consultam.
 */
public enum Melhoria {
    CAPACIDADE_RF(0, 1, "RFCapacity"),
    VELOCIDADE_CAVA(1, 1, "DigSpeed"),
    AREA_CAVA(2, 4, "DigAOE"),
    PROFUNDIDADE(3, 2, "DigDepth"),
    DANO_ATAQUE(4, 1, "AttackDamage"),
    AREA_ATAQUE(5, 2, "AttackAOE"),
    DANO_FLECHA(6, 1, "ArrowDamage"),
    VELOCIDADE_PUXAR(7, 2, "DrawSpeed"),
    VELOCIDADE_FLECHA(8, 2, "ArrowSpeed"),
    CAPACIDADE_ESCUDO(9, 1, "ShieldCapacity"),
    RECUPERA_ESCUDO(10, 1, "ShieldRecovery"),
    VELOCIDADE(11, 1, "MoveSpeed"),
    PULO(12, 1, "JumpBoost"),
    BARREIRA_VOID(13, 1, "VoidBarrier");

    /** Peso de cada tier (índice 0 = Tier 1). */
    public static final int[] VALOR_DO_NUCLEO = {1, 2, 4, 8};

    public final int indice;
    public final int preco; // valor de núcleos que rende um nível
    public final String chave;

    Melhoria(int indice, int preco, String chave) {
        this.indice = indice;
        this.preco = preco;
        this.chave = chave;
    }

    /** Níveis atuais dados os núcleos por tier (soma(núcleos × valor) / preço). */
    public int niveis(int[] nucleos) {
        int energia = 0;
        for (int i = 0; i < VALOR_DO_NUCLEO.length && i < nucleos.length; i++) {
            energia += nucleos[i] * VALOR_DO_NUCLEO[i];
        }
        return energia / preco;
    }

    /** Procura pela chave persistida (ou nula se não existir). */
    public static Melhoria porChave(String chave) {
        for (Melhoria m : values()) if (m.chave.equals(chave)) return m;
        return null;
    }
}
