/*
 * Scores the recorded sessions of a group of users on a background thread and fills a Swing list
 * model with the result lines, which it hands to the menu that started it. The constructor chosen
 * sets one of two modes, and run calls either run_ars or run_norneno. For each user, both passes
 * fetch the session list and keep sessions by the first word of their repro text. They load each
 * kept session's results through a ResultLoader on another thread and count the correct answers.
 * The counts add up in per-user and all-user maps keyed by exercise type. After the last user, a
 * group summary is added when more than one user was processed, and the model is passed on through
 * setScoringList.
 */
package ars;

import caller.transfer.BooleanResult;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;

import norneno.NORNENOMainMenu;

import peaks.InformationExchanger;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class AutomaticScoringThread extends Thread {

	// Each constructor sets exactly one of these flags to true, so run takes exactly one branch.
	boolean ars_mode = false;
	boolean norneno_mode = false;
	ARSMainMenu ars;
	NORNENOMainMenu norneno;
	Session session;
	User[] children;
	// Each constructor creates a fresh model, only the worker thread fills it, and it reaches the
	// menu in one piece through setScoringList at the end of a pass.
	DefaultListModel listModel;

	public AutomaticScoringThread(Session session, User[] kids, ARSMainMenu arsMenu) {
		this.session = session;
		children = kids;
		listModel = new DefaultListModel();
		ars = arsMenu;
		ars_mode = true;
		norneno_mode = false;
	}

	public AutomaticScoringThread(Session session, User[] kids, NORNENOMainMenu nornenoMenu) {
		this.session = session;
		children = kids;
		listModel = new DefaultListModel();
		norneno = nornenoMenu;
		norneno_mode = true;
		ars_mode = false;
	}

	@Override
	public void run() {
		if (ars_mode) run_ars();
		else if (norneno_mode) run_norneno();

		System.out.println("Thread finish");

	}

	// Builds per-session, per-child and group lines for the three ARS exercise types, and flags
	// children whose total of correct answers is low.
	private void run_ars() {
		ArrayList<Double> globalList = new ArrayList<Double>();
		// globalCount sums correct answers per type over all children, and globalCount_max sums
		// the number of results loaded. The count*_global variables count sessions per type and
		// serve as divisors for the per-session means in the group block.
		HashMap<String, Integer> globalCount = new HashMap<>();
		globalCount.put("ARS_Silben", 0);
		globalCount.put("ARS_Anlaut", 0);
		globalCount.put("ARS_Reime", 0);
		int countSilben_global = 0;
		int countAnlaut_global = 0;
		int countReime_global = 0;
		HashMap<String, Integer> globalCount_max = new HashMap<>();
		globalCount_max.put("ARS_Silben", 0);
		globalCount_max.put("ARS_Anlaut", 0);
		globalCount_max.put("ARS_Reime", 0);
		HashMap<String, Integer> singularCount_max;

		// count_Klist counts every entry of children, including those skipped below for having no
		// sessions. The group block can therefore appear even when only one child had sessions.
		int count_Klist = 0;
		ArrayList<String> foerderKinder = new ArrayList<String>();

		for (User user : children) {
			// reset parameter for each user
			count_Klist++;
			ArrayList<Double> percentList = new ArrayList<Double>(); 
			
			HashMap<String, Integer> singularCount = new HashMap<>();
			singularCount.put("ARS_Silben", 0);
			singularCount.put("ARS_Anlaut", 0);
			singularCount.put("ARS_Reime", 0);
			int countSilben_singular = 0;
			int countAnlaut_singular = 0;
			int countReime_singular = 0;
			singularCount_max = new HashMap<>();
			singularCount_max.put("ARS_Silben", 0);
			singularCount_max.put("ARS_Anlaut", 0);
			singularCount_max.put("ARS_Reime", 0);
			
			ArrayList<Session> list = InformationExchanger.getSessionList(session, user);
			// Row h mirrors list.get(h), so list.get(h).id below refers to the same session. Only
			// the repro column is read later.
			String sessionlist[][] = new String[list.size()][2];
			SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
			for (int h = 0; h < list.size(); h++) {
				sessionlist[h][0] = df.format(list.get(h).date);
				sessionlist[h][1] = list.get(h).repro;
			}

			// A child without sessions produces no lines and adds nothing to globalList or
			// foerderKinder.
			if (sessionlist.length == 0)
				continue;

			String name = user.name;

			listModel.addElement("----------------------------------------");
			listModel.addElement("     EINZEL-BEWERTUNG (" + name + ")    ");
			listModel.addElement("----------------------------------------");

			for (int h = 0; h < sessionlist.length; h++) {
				String repro = sessionlist[h][1];
				// The type is the text before the first space; for example "ARS_Reime 3" gives
				// "ARS_Reime".
				String substring[] = repro.split(" ");
				String type = substring[0];
				if (type.equalsIgnoreCase("ARS_Silben") || type.equalsIgnoreCase("ARS_Anlaut") || type.equalsIgnoreCase("ARS_Reime")) {
					// The "Boolean" kind matches the cast to BooleanResult below.
					ResultLoader rl = new ResultLoader(session, user.id,
							list.get(h).id, "Boolean");
					Thread t = new Thread(rl);
					t.start();
					// Spins until the loader reports it is finished, so getData is read only after
					// loading has completed.
					while (!rl.getState())
						;
					ArrayList<Result> rlist = rl.getData();

					int count = 0;
					for (Result result : rlist) {
						BooleanResult br = (BooleanResult) result.result;
						if (br.correct)
							count++;
					}

					// Update values
					singularCount.put(type,
							singularCount.get(type) + count);
					singularCount_max.put(type,
							singularCount_max.get(type) + rlist.size());
					globalCount.put(type, globalCount.get(type) + count);
					globalCount_max.put(type,
							globalCount_max.get(type) + rlist.size());

					if (type.equalsIgnoreCase("ARS_Silben")) {
						countSilben_singular++;
						countSilben_global++;
					} else if (type.equalsIgnoreCase("ARS_Anlaut")) {
						countAnlaut_singular++;
						countAnlaut_global++;
					} else if (type.equalsIgnoreCase("ARS_Reime")) {
						countReime_singular++;
						countReime_global++;
					}

					// The percentage stays 0 for a session with no results. For example, 4 correct
					// of 6 gives 66.67.
					double percentage = 0;
					if (rlist.size() > 0) {
						percentage = (double) count / (double) rlist.size();
					}

					percentage = percentage * 100;
					percentList.add(percentage);
					listModel.addElement("[" + name + "] " + type + ": "
							+ count + "/" + rlist.size());
				}
			}

			// Milestone: single child evaluation
			double sum = 0;
			for (Double d : percentList) {
				sum += d;
			}

			// avg is the mean of the per-session percentages, not a ratio of totals, so each
			// session has equal weight whatever its size.
			double avg = -1;
			if (percentList.size() != 0) {
				avg = sum / percentList.size();
			} else { // if no exercise -> avg score = zero
				avg = 0;
			}

			globalList.add(avg);

			// Single Child Avg evaluation
			int total_count_child = singularCount.get("ARS_Silben")
					+ singularCount.get("ARS_Anlaut")
					+ singularCount.get("ARS_Reime");

			// The summary line shows the sum of correct answers over the sum of results loaded,
			// for example "10 / 18".
			int total_max_child = singularCount_max.get("ARS_Silben")
					+ singularCount_max.get("ARS_Anlaut")
					+ singularCount_max.get("ARS_Reime");

			listModel.addElement("[" + name + "] " + "Durchschnitt aller Übungen" + ": " + total_count_child + " / " + total_max_child);

			// A child with at most 12 correct answers in total needs extra support
			if (total_count_child <= 12) {
				listModel.addElement("[" + name + "] "
						+ " hat Förderbedarf");
				foerderKinder.add(name);
			}

		}
		
		// Only shown when children had more than one entry.
		if (count_Klist > 1) {
			// add separator 
			listModel.addElement("----------------------------------------");
			listModel.addElement("     GLOBALE BEWERTUNG (ALLE KINDER)    ");
			listModel.addElement("----------------------------------------");
			// Shows the mean number correct per session of each type, rounded. For example, 15
			// correct over 3 Silben sessions gives 5, printed as "5/6". With no session of a type
			// the division is 0/0, which gives NaN, and Math.round(NaN) is 0.
			listModel.addElement("ARS_Silben_Global"  + ": " + Math.round ((double) globalCount.get("ARS_Silben") / (double) countSilben_global) + "/6 " );
			listModel.addElement("ARS_Anlaut_Global"  + ": " + Math.round ((double) globalCount.get("ARS_Anlaut") / (double) countAnlaut_global) + "/6 ");
			listModel.addElement("ARS_Reime_Global"  + ": " + Math.round ( (double) globalCount.get("ARS_Reime") / (double) countReime_global) + "/6 ");
	
			double sum = 0;
			for (Double d : globalList) {
				sum += d;
			}
			double gAvg = sum / (double) globalList.size();
			
			// Totals over all children and types, in the same form as each child's summary line.
			int global_div = globalCount.get("ARS_Silben") + globalCount.get("ARS_Anlaut") + globalCount.get("ARS_Reime");
			int global_max = globalCount_max.get("ARS_Silben") + globalCount_max.get("ARS_Anlaut") + globalCount_max.get("ARS_Reime");
			listModel.addElement("[Global] " + "Alle Übungen und Kinder" + ": " + global_div + " / " + global_max );
			
			listModel.addElement("Kinder mit Förderbedarf:");
	
			// Lists the children flagged above, in the order they were processed.
			for ( String kind :  foerderKinder) {
				listModel.addElement(" - " + kind);
			}
		}
		// Set the list model
		ars.setScoringList(listModel);

	}

	// Follows the same flow as run_ars, with four NORNENO speed types and TwoInteger results.
	// Percentages are formatted, a totals block is added per user, and no children are flagged.
	private void run_norneno() {
		// Prints at most two decimals, for example 66.666 becomes "66.67".
		DecimalFormat deci = new DecimalFormat("#.##");
		ArrayList<Double> globalList = new ArrayList<Double>();
		HashMap<String, Integer> globalCount = new HashMap<>();
		globalCount.put("NORNENO_2.4s", 0);
		globalCount.put("NORNENO_2.0s", 0);
		globalCount.put("NORNENO_1.6s", 0);
		globalCount.put("NORNENO_1.2s", 0);
		// The counters pair with the keys as follows: countSilben with 2.4s, countAnlaut with
		// 2.0s, countReime with 1.6s and countReime_global_2 with 1.2s.
		int countSilben_global = 0;
		int countAnlaut_global = 0;
		int countReime_global = 0;
		int countReime_global_2 = 0;
		HashMap<String, Integer> globalCount_max = new HashMap<>();
		globalCount_max.put("NORNENO_2.4s", 0);
		globalCount_max.put("NORNENO_2.0s", 0);
		globalCount_max.put("NORNENO_1.6s", 0);
		globalCount_max.put("NORNENO_1.2s", 0);
		HashMap<String, Integer> singularCount_max;

		int count_Klist = 0;

		for (User user : children) {
			// reset parameter for each user
			count_Klist++;
			ArrayList<Double> percentList = new ArrayList<Double>(); 
			
			HashMap<String, Integer> singularCount = new HashMap<>();
			singularCount.put("NORNENO_2.4s", 0);
			singularCount.put("NORNENO_2.0s", 0);
			singularCount.put("NORNENO_1.6s", 0);
			singularCount.put("NORNENO_1.2s", 0);
			int countSilben_singular = 0;
			int countReime_singular_2 = 0;
			int countAnlaut_singular = 0;
			int countReime_singular = 0;
			singularCount_max = new HashMap<>();
			singularCount_max.put("NORNENO_2.4s", 0);
			singularCount_max.put("NORNENO_2.0s", 0);
			singularCount_max.put("NORNENO_1.6s", 0);
			singularCount_max.put("NORNENO_1.2s", 0);

			// The header comes before the sessions are fetched and nothing is skipped, so a user
			// without sessions still gets a header and a "0%" average line.
			String name = user.name;

			listModel.addElement("----------------------------------------");
			listModel.addElement("     EINZEL-BEWERTUNG (" + name + ")    ");
			listModel.addElement("----------------------------------------");
			
			ArrayList<Session> list = InformationExchanger.getSessionList(session, user);
			String sessionlist[][] = new String[list.size()][2];
			SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
			for (int h = 0; h < list.size(); h++) {
				sessionlist[h][0] = df.format(list.get(h).date);
				sessionlist[h][1] = list.get(h).repro;
			}


			for (int h = 0; h < sessionlist.length; h++) {
				String repro = sessionlist[h][1];
				String substring[] = repro.split(" ");
				String type = substring[0];
				// The filter uses contains rather than equality, so the map updates below need the
				// type to be one of the four keys put above.
				if (type.contains("NORNENO")) {
					ResultLoader rl = new ResultLoader(session, user.id,
							list.get(h).id, "TwoInteger");
					Thread t = new Thread(rl);
					t.start();
					while (!rl.getState())
						;
					ArrayList<Result> rlist = rl.getData();

					int count = 0;
					for (Result result : rlist) {
						TwoIntegerResult br = (TwoIntegerResult) result.result;
						// Whether a result counts as correct is left to
						// TwoIntegerResult.correct().
						if (br.correct())
							count++;
					}

					// Update values
					singularCount.put(type,
							singularCount.get(type) + count);
					singularCount_max.put(type,
							singularCount_max.get(type) + rlist.size());
					globalCount.put(type, globalCount.get(type) + count);
					globalCount_max.put(type,
							globalCount_max.get(type) + rlist.size());

					// Counts sessions per type. These counts are the divisors for the per-session
					// means in the totals lines.
					if (type.equalsIgnoreCase("NORNENO_2.4s")) {
						countSilben_singular++;
						countSilben_global++;
					} else if (type.equalsIgnoreCase("NORNENO_1.6s")) {
						countReime_singular++;
						countReime_global++;
					} else if (type.equalsIgnoreCase("NORNENO_2.0s")) {
						countAnlaut_singular++;
						countAnlaut_global++;
					} else if (type.equalsIgnoreCase("NORNENO_1.2s")) {
						countReime_singular_2++;
						countReime_global_2++;
					}

					double percentage = 0;
					if (rlist.size() > 0) {
						percentage = (double) count / (double) rlist.size();
					}

					percentage = percentage * 100;
					percentList.add(percentage);
					listModel.addElement("[" + name + "] " + type + ": "
							+ count + "/" + rlist.size() + " (" + deci.format(percentage) + "%)");
				}
			}
			
			// Print NORNENO average 
			if (sessionlist.length > 3) {
				// This block appears only when the user has more than three sessions of any kind,
				// since sessionlist.length includes non-NORNENO sessions.
				listModel.addElement("--------GESAMT ERGEBNIS (" + name + ")---------");
				// Each line shows the rounded mean correct per session, then the share of correct
				// results over all loaded ones. For example, 14 correct over 2 sessions holding 16
				// results prints "7/8 (87.5%)". The guards keep both divisors non-zero.
				if (countSilben_singular > 0 && singularCount_max.get("NORNENO_2.4s") > 0)
					listModel.addElement("[" + name + "] " + "NORNENO_2.4s_Gesamt" + ": " + (Math.round ( (double) singularCount.get("NORNENO_2.4s") / (double) countSilben_singular) ) + "/8 (" + deci.format(( (double) singularCount.get("NORNENO_2.4s")  / (double) singularCount_max.get("NORNENO_2.4s")  * 100)) + "%)" );
				if (countAnlaut_singular > 0 && singularCount_max.get("NORNENO_2.0s") > 0)
					listModel.addElement("[" + name + "] " + "NORNENO_2.0s_Gesamt" + ": " + (Math.round ( (double) singularCount.get("NORNENO_2.0s") / (double) countAnlaut_singular) ) + "/8 (" + deci.format((double) singularCount.get("NORNENO_2.0s")  / (double) singularCount_max.get("NORNENO_2.0s")  * 100) + "%)" );
				if (countReime_singular > 0 && singularCount_max.get("NORNENO_1.6s") > 0)
					listModel.addElement("[" + name + "] " + "NORNENO_1.6s_Gesamt" + ": " + (Math.round (  (double) singularCount.get("NORNENO_1.6s") / (double) countReime_singular) ) + "/8 (" + deci.format((double) singularCount.get("NORNENO_1.6s")  / (double) singularCount_max.get("NORNENO_1.6s")  * 100) + "%)" );
				if (countReime_singular_2 > 0 && singularCount_max.get("NORNENO_1.2s") > 0)
					listModel.addElement("[" + name + "] " + "NORNENO_1.2s_Gesamt" + ": " + (Math.round (  (double) singularCount.get("NORNENO_1.2s") / (double) countReime_singular_2) ) + "/8 (" + deci.format((double) singularCount.get("NORNENO_1.2s")  / (double) singularCount_max.get("NORNENO_1.2s")  * 100) + "%)" );
			}
			
			// Milestone: single child evaluation
			double sum = 0;
			for (Double d : percentList) {
				sum += d;
			}

			// The default of 0 when there are no sessions keeps a value in globalList for every
			// user.
			double avg = -1;
			if (percentList.size() != 0) {
				avg = sum / percentList.size();
			} else { // if no exercise -> avg score = zero
				avg = 0;
			}

			globalList.add(avg);

			// Unlike run_ars, this line shows the mean percentage rather than raw totals.
			listModel.addElement("[" + name + "] " + "Durchschnitt aller Übungen" + ": " + deci.format(avg) + "%");

		}
		
		if (count_Klist > 1) {
			// add separator 
			listModel.addElement("----------------------------------------");
			listModel.addElement("     GLOBALE BEWERTUNG (ALLE TESTANTEN)    ");
			listModel.addElement("----------------------------------------");
			// Group lines use the same rounding as the per-user totals, but the percentage is the
			// unformatted double, for example "87.5".
			if (countSilben_global > 0 && globalCount_max.get("NORNENO_2.4s") > 0)
				listModel.addElement("NORNENO_2.4s_Global"  + ": " + Math.round ( (double) globalCount.get("NORNENO_2.4s") / (double) countSilben_global) + "/8 (" + ( (double) globalCount.get("NORNENO_2.4s")  / (double) globalCount_max.get("NORNENO_2.4s")  * 100) + "%)" );
			if (countAnlaut_global > 0 && globalCount_max.get("NORNENO_2.0s") > 0)
				listModel.addElement("NORNENO_2.0s_Global"  + ": " + Math.round ( (double) globalCount.get("NORNENO_2.0s") / (double) countAnlaut_global) + "/8 (" + ( (double) globalCount.get("NORNENO_2.0s")  / (double) globalCount_max.get("NORNENO_2.0s")  * 100) + "%)" );
			if (countReime_global > 0 && globalCount_max.get("NORNENO_1.6s") > 0)
				listModel.addElement("NORNENO_1.6s_Global"  + ": " + Math.round ( (double) globalCount.get("NORNENO_1.6s") / (double) countReime_global) + "/8 (" + ( (double) globalCount.get("NORNENO_1.6s")  / (double) globalCount_max.get("NORNENO_1.6s")  * 100) + "%)" );
			if (countReime_global_2 > 0 && globalCount_max.get("NORNENO_1.2s") > 0)
				listModel.addElement("NORNENO_1.2s_Global"  + ": " + Math.round ( (double) globalCount.get("NORNENO_1.2s") / (double) countReime_global_2) + "/8 (" + ( (double) globalCount.get("NORNENO_1.2s")  / (double) globalCount_max.get("NORNENO_1.2s")  * 100) + "%)" );
	
			double sum = 0;
			for (Double d : globalList) {
				sum += d;
			}
			// Users with no NORNENO sessions add 0 here and lower the mean. For example, users at
			// 80 and 0 give 40.0.
			double gAvg = sum / (double) globalList.size();
			listModel.addElement("[Global] " + "Average" + ": " + gAvg + "%");
			
		}
		// Set the list model
		norneno.setScoringList(listModel);
	}

}
