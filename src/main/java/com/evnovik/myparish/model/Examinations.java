/*
 * Holds examination sections, each with detail entries that can be marked, and gathers details
 * across all sections. getExaminationDetailList flattens every section's details into a new list,
 * the marked list filters that list, and clearing walks the marked list to reset each flag. The
 * lists returned are new, but the Detail objects in them are the ones in the sections, so
 * setMarked changes the sections themselves.
 */
package com.evnovik.myparish.model;

import java.util.ArrayList;
import java.util.List;

public class Examinations {

	private List<Examination> examinations;

	public void clearAllMarkedExaminationDetails() {
		// Loops over a freshly built list, so resetting the flags cannot disturb the iteration.
		for (Examination.Details.Detail detail : getMarkedExaminationDetailList()) {
			detail.setMarked(false);
		}
	}

	public List<Examination.Details.Detail> getExaminationDetailList() {
		List<Examination.Details.Detail> examinationDetails = new ArrayList<Examination.Details.Detail>();

		// Needs non-null examinations and detail lists; the order follows the sections, then the
		// details within each.
		for (Examination examination : getExaminations()) {
			examinationDetails.addAll(examination.getDetails());
		}
		return examinationDetails;
	}

	public List<Examination> getExaminations() {
		return examinations;
	}

	public List<Examination.Details.Detail> getMarkedExaminationDetailList() {
		List<Examination.Details.Detail> markedExaminationDetails = new ArrayList<Examination.Details.Detail>();

		for (Examination.Details.Detail detail : getExaminationDetailList()) {
			if (detail.getMarked()) {
				markedExaminationDetails.add(detail);
			}
		}

		return markedExaminationDetails;
	}

	public class Examination {

		private List<Details.Detail> details;

		private Integer id;

		private Integer order;

		private String title;

		public List<Details.Detail> getDetails() {
			return details;
		}

		public Integer getId() {
			return id;
		}

		public Integer getOrder() {
			return order;
		}

		public String getTitle() {
			return title;
		}

		public class Details {

			private List<Detail> examinationDetails;

			public List<Detail> getExaminationDetails() {
				return examinationDetails;
			}

			public class Detail {

				private Integer examinationId;

				private Integer id;

				/**
				 * Starts unmarked; only setMarked changes it.
				 */
				private boolean marked = false;

				private String text;

				private String title;

				public Integer getExaminationId() {
					return examinationId;
				}

				public Integer getId() {
					return id;
				}

				public boolean getMarked() {
					return marked;
				}

				public String getText() {
					return text;
				}

				public String getTitle() {
					return title;
				}

				public void setMarked(boolean marked) {
					this.marked = marked;
				}
			}
		}
	}
}
