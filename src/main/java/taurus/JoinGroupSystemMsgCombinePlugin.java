/*
 * Merges system messages whose extensions mark them as "joinGroup" and carry a member nickname
 * into one line that lists the nicknames and their count. Each member with a positive uid is made
 * clickable. It relies only on message extensions, not on merge templates.
 */
package taurus;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupSystemMsgCombinePlugin implements MsgCombinePlugin {

	@Override
	public boolean matches(Message msg) {
		if (msg == null || msg.recallStatus() == 1 || 
				msg.shieldStatus() == 1 || msg.extension() == null) {
			return false;
		}
		
		// Requires the mergeTemplateType extension to equal "joinGroup" and a non-empty
		// memberNick.
		return "joinGroup".equals(msg.extension("mergeTemplateType")) && !TextUtils.isEmpty(msg.extension("memberNick"));
	}

	@Override
	public boolean isSameGroup(Message msg1, Message msg2) {
		if (!matches(msg1) || !matches(msg2)) {
			return false;
		}
		
		// Any two matching messages are grouped; no group id or conversation is compared.
		return true;
	}

	@Override
	public SpannableString combine(List<Message> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			// Returns null rather than an empty span for null or empty input.
			return null;
		}

		StringBuilder nickListBuilder = new StringBuilder();
		List<NickSpan> linkSpans = new ArrayList<>();
		final String listSeparator = PunctuationUtils.getListSeparator();

		int joinUserSize = 0;
		// Walks the messages in list order with no deduplication, so a member found in two
		// messages is listed and counted twice.
		for (Message msg : msgs) {
			int startPosition = nickListBuilder.length();

			String displayName = msg.extension("memberNick");
			long uid = NumberUtils.parseLong(msg.extension("memberUid"));
			// Members whose parsed memberUid is 0 or less appear as plain text with no link.
			if (uid > 0) {
				linkSpans.add(new NickSpan(msg.conversation(), uid, startPosition, startPosition + displayName.length()));
			}

			nickListBuilder.append(displayName);
			nickListBuilder.append(listSeparator);
			joinUserSize++;
		}

		// Removes the trailing separator; the list is non-empty, so at least one separator was
		// appended.
		nickListBuilder.setLength(nickListBuilder.length() - listSeparator.length());
		String userNickList = nickListBuilder.toString();

		// The text receives the name list and the message count; for example, three messages give
		// "3".
		String systemText = ResourceUtils.getResources().getString(ResourceIds.AltStringIds.dt_im_joined_group_count,
				userNickList, String.valueOf(joinUserSize));

		SpannableString displayContent = new SpannableString(systemText);

		for (NickSpan span : linkSpans) {
			// Span positions are used unshifted, as indices directly into systemText.
			displayContent.setSpan(span, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return displayContent;
	}

	@Override
	public String getPluginName() {
		return "JoinGroupSystemMsgCombinePlugin";
	}

}
