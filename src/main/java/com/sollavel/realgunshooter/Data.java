/*
 * Holds the static catalogue of guns, grouped into seven sections, with a parallel array of
 * section title string ids. Reading all sections in order, row after row, gives one flat list of
 * 36 entries (5, 4, 7, 9, 4, 4 and 3 per section). getGun turns a flat position back into its
 * entry. HeaderAdapter reads the same arrays to build the list and its pinned headers, so the two
 * arrays must change together.
 */
package com.sollavel.realgunshooter;

public class Data
{
	public static final String TAG = Data.class.getSimpleName();
	/**
	 * Index s here labels sections[s]; the header code looks titles up by section index, so the
	 * order and count must match the rows of sections.
	 */
	public static int[] titles =
	{
		R.string.pistols, R.string.shotguns, R.string.submachines,
		R.string.rifles, R.string.machines, R.string.snipers,
		R.string.launchers
	};
	/**
	 * Each row is one section, and its place in the array fixes where its guns fall in the flat
	 * list. The trailing commas inside the rows are legal Java and add no element. Each row's Gun
	 * arguments follow the constructor's order, in which reloadTime comes before time.
	 */
	public static Gun[][] sections =
	new Gun[][]
	{
		//[Pistols]
		{
			new Gun("Five-seven", R.drawable.ifiveseven,
					R.drawable.fiveseven, R.raw.sfiveseven,
					R.raw.rfiveseven, 20, 800, 0, 0),
			new Gun("Tac-45", R.drawable.itac45, 
					R.drawable.tac45, R.raw.stac45,
					R.raw.rtac45, 10, 950, 0, 0),
			new Gun("B23R", R.drawable.ib23r,
					R.drawable.b23r, R.raw.sb23r,
					R.raw.rb23r, 15, 750, 0, 267),
			new Gun("Executioner", R.drawable.iexecutioner, 
					R.drawable.executioner, R.raw.sexecutioner,
					R.raw.rexecutioner, 5, 1800, 0, 0),
			new Gun("KAP-40", R.drawable.ikap40, 
					R.drawable.kap40, R.raw.skap40,
					R.raw.rkap40, 15, 1300, 67, 0),
			
		},
		//[Shotguns]
		{
			new Gun("R-870 MCS", R.drawable.ir870mcs, 
					R.drawable.r870mcs, R.raw.sr870mcs,
					R.raw.rr870mcsshell, 8, 500, 0, 500),
			new Gun("S12", R.drawable.is12, 
					R.drawable.s12, R.raw.ss12,
					R.raw.rs12, 10, 2200, 150, 0),
			new Gun("KSG", R.drawable.iksg, 
					R.drawable.ksg, R.raw.sksg,
					R.raw.rksgshell, 14, 500, 0, 750),
			new Gun("M1216", R.drawable.im1216, 
					R.drawable.m1216, R.raw.sm1216,
					R.raw.rm1216, 16, 4200, 67, 0),
			
		},
		//[SMG]
		{
			new Gun("MP7", R.drawable.imp7, 
					R.drawable.mp7, R.raw.smp7,
					R.raw.rmp7, 40, 2000, 75, 0),
			new Gun("PDW-57", R.drawable.ipdw57, 
					R.drawable.pdw57, R.raw.spdw57,
					R.raw.rpdw57, 50, 2400, 83, 0),
			new Gun("Vector K10", R.drawable.ivector, 
					R.drawable.vector, R.raw.svector,
					R.raw.rvector, 36, 2300, 67, 0),
			new Gun("MSMC", R.drawable.imsmc, 
					R.drawable.msmc, R.raw.smsmc,
					R.raw.rmsmc, 30, 2070, 83, 0),
			new Gun("Chicom CQB", R.drawable.ichicom, 
					R.drawable.chicom, R.raw.schicom,
					R.raw.rchicom, 36, 1200, 0, 167),
			new Gun("Skorpion EVO", R.drawable.iskorpion, 
					R.drawable.skorpion, R.raw.sskorpion,
					R.raw.rskorpion, 32, 1500, 50, 0),
			new Gun("Peacekeeper", R.drawable.ipeacekeeper, 
					R.drawable.peacekeeper, R.raw.speacekeeper,
					R.raw.rpeacekeeper, 30, 850, 83, 0),
			
		},
		//[Rifles/Combat Rifles]
		{
			new Gun("MTAR", R.drawable.imtar, 
					R.drawable.mtar, R.raw.smtar,
					R.raw.rmtar, 30, 2200, 83, 0),
			new Gun("Type 25", R.drawable.itype25, 
					R.drawable.type25, R.raw.stype25,
					R.raw.rtype25, 30, 2200, 67, 0),
			new Gun("SWAT 556", R.drawable.iswat, 
					R.drawable.swat, R.raw.sswat,
					R.raw.rswat, 30, 900, 0, 400),
			new Gun("FAL OSW", R.drawable.ifal, 
					R.drawable.fal, R.raw.sfal,
					R.raw.rfal, 25, 900, 0, 117),
			new Gun("M27", R.drawable.im27, 
					R.drawable.m27, R.raw.sm27,
					R.raw.rm27, 30, 1800, 83, 0),
			new Gun("SCAR-H", R.drawable.iscar, 
					R.drawable.scar, R.raw.sscar,
					R.raw.rscar, 30, 1700, 100, 0),
			new Gun("SMR", R.drawable.ismr, 
					R.drawable.smr, R.raw.ssmr,
					R.raw.rsmr, 20, 1900, 0, 133),
			new Gun("M8A1", R.drawable.im8a1, 
					R.drawable.m8a1, R.raw.sm8a1,
					R.raw.rm8a1, 36, 1500, 0, 316),			
			new Gun("AN-94", R.drawable.ian94, 
					R.drawable.an94, R.raw.san94,
					R.raw.ran94, 30, 1800, 100, 0),
		},
		//[Light Machine Guns]
		{
			new Gun("Mk 48", R.drawable.imk48, 
					R.drawable.mk48, R.raw.smk48,
					R.raw.rmk48, 100, 6500, 100, 0),
			new Gun("QBB LSW", R.drawable.iqbb, 
					R.drawable.qbb, R.raw.sqbb,
					R.raw.rqbb, 75, 2400, 67, 0),
			new Gun("LSAT", R.drawable.ilsat, 
					R.drawable.lsat, R.raw.slsat,
					R.raw.rlsat, 100, 5500, 83, 0),
			new Gun("HAMR", R.drawable.ihamr, 
					R.drawable.hamr, R.raw.shamr,
					R.raw.rhamr, 75, 3300, 100, 0),
		},
		//[Sniper Rifles]
		{
			new Gun("SVU-AS", R.drawable.isvuas, 
					R.drawable.svuas, R.raw.ssvuas,
					R.raw.rsvuas, 12, 1900, 0, 167),
			new Gun("DSR-50", R.drawable.idsr50, 
					R.drawable.dsr50, R.raw.sdsr50,
					R.raw.rdsr50, 5, 2000, 0, 1200),
			new Gun("Ballista", R.drawable.iballista, 
					R.drawable.ballista, R.raw.sballista,
					R.raw.rballista, 7, 1550, 0, 1200),
			new Gun("XPR-50", R.drawable.ixpr50, 
					R.drawable.xpr50, R.raw.sxpr50,
					R.raw.rxpr50, 8, 2000, 0, 171),	
		},
		//[Launchers]
		{
			new Gun("SMAW", R.drawable.ismaw, 
					R.drawable.smaw, R.raw.smaw,
					R.raw.sb, 1000, 0, 0, 4500),
			new Gun("FHJ-18 AA", R.drawable.ifhj18, 
					R.drawable.fhj18, R.raw.fhj18,
					R.raw.sb, 1000, 0, 0, 4500),
			new Gun("RPG", R.drawable.irpg, 
					R.drawable.rpg, R.raw.rpg,
					R.raw.sb, 1000, 0, 0, 4500),
			
		}
	};
	/**
	 * Walks the sections, keeping the flat position of the current section's first entry. Example:
	 * pos 7 misses section 0 (positions 0 to 4), the offset becomes 5, section 1 covers 5 to 8, so
	 * it returns sections[1][2].
	 */
	public static Gun getGun(int pos)
	{
		int lastSection = 0;
		for(int s = 0; s < sections.length; ++s)
		{
			if(pos >= lastSection &&
					pos < lastSection + sections[s].length)
			{
				return sections[s][pos - lastSection];
			}
			// Moves the offset past this section, so it points at the first flat position of the
			// next section.
			lastSection += sections[s].length;
		}
		// Reached for negative positions and for positions at or past the total count, which is 36
		// with this data.
		return null;
	}
}
