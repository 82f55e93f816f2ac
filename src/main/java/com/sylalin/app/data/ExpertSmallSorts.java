/*
 * Holds small sort entries tied to one ExpertBigsort; each ExpertSmallSort matches another by id
 * and title and can be copied along with its drag state.
 */
package com.sylalin.app.data;

public class ExpertSmallSorts extends ListEntry {

	private static final long serialVersionUID = -2029696961240706427L;
	private ExpertBigsort mExpertBigsort;

	public static class ExpertSmallSort extends Entry {

		private static final long serialVersionUID = -1152326338884672882L;
		private int mId;
		private String mTitle;
        private boolean isDrag = false;
        public ExpertSmallSort() {
            
        }
        
        /**
         * Copies id, title and drag state after super(expertSmallSort); any new field must also be
         * copied here.
         */
        public ExpertSmallSort(ExpertSmallSort expertSmallSort) {
            super(expertSmallSort);
            setId(expertSmallSort.getId());
            setTitle(expertSmallSort.getTitle());
            setDrag(expertSmallSort.isDrag());
        }
		public int getId() {
			return mId;
		}

		public void setId(int mId) {
			this.mId = mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}
		
		/**
		 * This overload is chosen only when the argument's static type is ExpertSmallSort;
		 * collections call equals(Object) instead.
		 */
		public Boolean equals(ExpertSmallSort o){
			if ((o.getId() == getId()) && (o.getTitle().equals(getTitle()))) {
				return true;
			}else {
				return false;
			}
		}

        public boolean isDrag() {
            return isDrag;
        }

        public void setDrag(boolean isDrag) {
            this.isDrag = isDrag;
        }
        
        
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ExpertSmallSort)) {
                return false;
            }
            int id = ((ExpertSmallSort)o).getId();
            String title = ((ExpertSmallSort)o).getTitle();
            // Two entries match here when the ids are equal and the other title is non-null and
            // equal, for example id 3 "A" against id 3 "A" gives true; any other case, including a
            // null title on the other entry, is decided by Entry's equals.
            if(title != null && id == this.getId() && title.equals(this.getTitle())){
                return true;
            }
            return super.equals(o);
        }
	}

	public ExpertBigsort getExpertBigsort() {
		return mExpertBigsort;
	}

	public void setExpertBigsort(ExpertBigsort mExpertBigsort) {
		this.mExpertBigsort = mExpertBigsort;
	}

}
