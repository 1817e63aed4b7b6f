/*
 * Parses ABAP metadata text and prints each metric, then builds links for one commit of a project
 * and prints them. Last, it opens a local server with Basic credentials and stores a JSON findings
 * document with a PUT. It reads the document back with a GET on the same client and prints each
 * finding with the non-blacklisted count. The three parts share no state; only the PUT and GET
 * depend on each other, because the GET reads what the PUT stored.
 */
import com.melnevo.commons.links.MelnevoCommitLinkProvider;
import com.melnevo.commons.service.client.HttpRequest;
import com.melnevo.commons.service.client.IDeserializationFormat;
import com.melnevo.commons.service.client.ISerializationFormat;
import com.melnevo.commons.service.client.ServerDetails;
import com.melnevo.index.findings.calculation.FindingsWithCount;
import com.melnevo.index.metadata.abap.AbapFileMetadata;
import com.melnevo.index.metadata.abap.AbapFileMetadataReader;
import com.melnevo.stubs.ServerStandIn;

import java.io.Serializable;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.solmerio.engine.index.shared.CommitDescriptor;
import org.solmerio.engine.index.shared.PublicProjectId;
import org.solmerio.engine.index.shared.TrackedFinding;
import org.solmerio.lib.commons.collections.CounterSet;
import org.solmerio.lib.commons.collections.PairList;

/**
 * Uses the library as a caller would: reads an ABAP metadata file, builds links, and stores and reads a JSON
 * document on the stand-in server.
 */
public class Example {

	/** Runs the example. */
	public static void main(String[] args) throws Exception {
		// The contents hold one name=value pair per line; anything the reader passes to its third
		// argument is printed to standard output.
		AbapFileMetadata metadata = AbapFileMetadataReader.parseFileContents("zcl_example.abap.metadata",
				"creationDate=1700000000000\noriginatingSystem=S4H\nprogramType=CLASS_POOL\n"
						+ "languageVersion=ABAP_FOR_CLOUD_DEVELOPMENT\n",
				System.out::println);
		// PairList is read by index: getFirst gives the metric name and getSecond its value.
		PairList<String, Serializable> metrics = metadata.getMetrics();
		for (int i = 0; i < metrics.size(); i++) {
			Serializable value = metrics.getSecond(i);
			// A CounterSet value is replaced by the string of its key set, so the printout lists
			// keys, not counts.
			if (value instanceof CounterSet<?> counterSet) {
				value = counterSet.getKeys().toString();
			}
			System.out.println(metrics.getFirst(i) + ": " + value);
		}

		MelnevoCommitLinkProvider links = new MelnevoCommitLinkProvider("http://localhost:8080",
				new PublicProjectId("my project"), new CommitDescriptor("main", 1700000000000L));
		// By the pattern in LinkProviderTest, the link ends in activity/details/my%20project with
		// a t parameter of the form main%3A followed by the timestamp.
		System.out.println(links.createCommitDetailsLink());
		// Arguments map to added, changed and removed, so this yields added=3&changed=1&removed=2.
		System.out.println(links.createStaticFindingsBadgeUrl(3, 1, 2));

		// The server is closed when the block ends, including when a request throws.
		try (ServerStandIn server = new ServerStandIn("admin", "secret")) {
			ServerDetails details = new ServerDetails(server.getBaseUrl(), "admin", "secret");
			String uri = server.getBaseUrl() + "findings/example";
			StringEntity json = new StringEntity("{\"findings\": [{\"id\": \"F1\", \"message\": \"Unused variable\"}], "
					+ "\"nonBlacklistedFindingsCount\": 1, \"toleratedFindingsCount\": 0, \"falsePositivesCount\": 0}",
					ContentType.APPLICATION_JSON);
			// The lambda's return value becomes findings, so the PUT's deserialized response is
			// discarded and only the GET result is kept.
			FindingsWithCount findings = HttpRequest.with(details, client -> {
				HttpRequest.put(ISerializationFormat.toMultiPart(), json,
						IDeserializationFormat.fromJson(FindingsWithCount.class), uri).call(client);
				// The GET must follow the PUT on the same URI, or there is nothing to read back.
				return HttpRequest.get(IDeserializationFormat.fromJson(FindingsWithCount.class), uri).call(client);
			});
			// With the document above, this prints one line, for F1, with a count of 1.
			for (TrackedFinding finding : findings.getFindings()) {
				System.out.println("Read back from " + uri + ": " + finding.getId() + " " + finding.getMessage()
						+ " (" + findings.getNonBlacklistedFindingsCount() + " not blacklisted)");
			}
		}
	}
}
