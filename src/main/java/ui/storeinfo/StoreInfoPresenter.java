/*
 * Turns a StoreJson into display strings and pushes each one into a StoreInfoView. showStore calls
 * one setter per field and builds the text for hours, date-range holidays, weekly closing days and
 * the official-holiday flag through private helpers. The view reference is held until detach
 * clears it; showStore must not run after that, since it uses view without a check.
 */
package ui.storeinfo;

import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreInfoPresenter implements Startable {
	ProgramDataSource.Local localSource;
	ProgramDataSource.Remote remoteSource;
	StoreInfoView view;

	public StoreInfoPresenter(ProgramDataSource.Local localSource, StoreInfoView view) {
		this.localSource = localSource;
		this.view = view;
		remoteSource = new ProgramRemoteDataSource();
	}

	/**
	 * The last meta entry keyed "official_holiday" wins. A value of exactly "true" gives one fixed
	 * label, and anything else, including no entry, gives the other.
	 */
	private String officialHolidayText(List<StoreJson.StoreJsonMeta> meta) {
		String officialHoliday = "";
		for (int i = 0; i < meta.size(); i++) {
			if (meta.get(i).getMeta_key().equals("official_holiday")) {
				officialHoliday = meta.get(i).getMeta_value();
			}
		}
		if (officialHoliday.equals("true")) {
			officialHoliday = "\u0628\u0644\u0647";
		} else {
			officialHoliday = "\u062e\u06cc\u0631";
		}
		return officialHoliday;
	}

	/**
	 * Reads the last "week_holiday" entry as comma-separated codes and replaces each code "1" to
	 * "7" with its own fixed label, joined by commas, so "1,3" gives two labels. Codes must match
	 * exactly: an unknown code such as " 3" adds only its separating comma. No entry gives an
	 * empty string.
	 */
	private String weeklyHolidayText(List<StoreJson.StoreJsonMeta> meta) {
		StringBuilder weeklyHoliday = new StringBuilder();
		List<String> weeklyHolidayList = new ArrayList<>();
		for (int i = 0; i < meta.size(); i++) {
			if (meta.get(i).getMeta_key().equals("week_holiday")) {
				weeklyHolidayList = Arrays.asList(meta.get(i).getMeta_value().split(","));
			}
		}
		for (int i = 0; i < weeklyHolidayList.size(); i++) {
			if (i > 0) {
				weeklyHoliday.append(",");
			}
			switch (weeklyHolidayList.get(i)) {
				case "1":
					weeklyHoliday.append("\u06cc\u06a9 \u0634\u0646\u0628\u0647");
					break;
				case "2":
					weeklyHoliday.append("\u062f\u0648 \u0634\u0646\u0628\u0647");
					break;
				case "3":
					weeklyHoliday.append("\u0633\u0647 \u0634\u0646\u0628\u0647");
					break;
				case "4":
					weeklyHoliday.append("\u0686\u0647\u0627\u0631 \u0634\u0646\u0628\u0647");
					break;
				case "5":
					weeklyHoliday.append("\u067e\u0646\u062c \u0634\u0646\u0628\u0647");
					break;
				case "6":
					weeklyHoliday.append("\u062c\u0645\u0639\u0647");
					break;
				case "7":
					weeklyHoliday.append("\u0634\u0646\u0628\u0647");
					break;
			}
		}
		return weeklyHoliday.toString();
	}

	/**
	 * Each range becomes start, a fixed separator word, end and a newline, with " - " before every
	 * range after the first. An empty list gives an empty string.
	 */
	private String holidayText(List<StoreJson.StoreJsonHoliday> holiday) {
		String holidayText = "";
		for (int i = 0; i < holiday.size(); i++) {
			holidayText += ((i > 0) ? " - " : "") + holiday.get(i).getStart_holiday() + " \u062a\u0627 " + holiday.get(i).getEnd_holiday() + "\n";
		}
		return holidayText;
	}

	/**
	 * Joins each open and close pair with the same separator word, one pair per line, with no
	 * trailing newline.
	 */
	private String openCloseTimeText(List<StoreJson.StoreJsonOpenCloseTime> openCloseTime) {
		String openCloseTimeText = "";
		for (int i = 0; i < openCloseTime.size(); i++) {
			openCloseTimeText += ((i > 0) ? "\n" : "") + openCloseTime.get(i).getOpen_time() + " \u062a\u0627 " + openCloseTime.get(i).getClose_time();
		}
		return openCloseTimeText;
	}

	public void showStore(StoreJson store) {
		view.setName2(store.getName());
		view.setPhone(store.getPhone());
		view.setMobile(store.getMobile());
		view.setAddress(store.getAddress());
		view.setComment(store.getComment());
		view.setDeliveryDelay(FormatUtil.formatMinutes(store.getDelivery_delay()));
		// getTransfer_cost must be non-null. A cost of "0" or an empty cost shows a fixed label
		// instead of a number.
		if (store.getTransfer_cost().equals("0") || store.getTransfer_cost().equals("")) {
			view.setTransferCost("\u0631\u0627\u06cc\u06af\u0627\u0646");
		} else {
			view.setTransferCost(FormatUtil.formatNumberString(store.getTransfer_cost()));
		}
		// Runs after the cost is set, so a no-delivery store's fixed message replaces the cost
		// text just written.
		if (store.getNo_delivery().equals("1")) {
			view.setTransferCost("\u0627\u06cc\u0646 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u067e\u06cc\u06a9 \u0646\u062f\u0627\u0631\u062f");
		}
		view.setMinOrderPrice(FormatUtil.formatNumberString(store.getMin_order_price()));
		view.setOpenCloseTime(openCloseTimeText(store.getOpen_close_time()));
		view.setHoliday(holidayText(store.getHoliday()));
		view.setWeeklyClose(weeklyHolidayText(store.getMeta()));
		view.setOfficialHoliday(officialHolidayText(store.getMeta()));
	}

	/**
	 * Nothing to load: the fragment passes its store to showStore.
	 */
	@Override
	public void start() {
	}

	/**
	 * Called from the fragment's onDestroy.
	 */
	public void detach() {
		view = null;
	}
}
