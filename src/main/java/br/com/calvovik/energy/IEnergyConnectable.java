package br.com.calvovik.energy;

/**
 * Máquina com reserva própria de energia: a rede de cabos a alcança de
 * qualquer lado através desta reserva.
 */
public interface IEnergyConnectable {
	ModEnergyStorage getEnergyStorage();
}
