/*
 * Request body for registering an installation, pairing the push token with screen resolution
 * metadata. Both parts start non-null, so callers fill in item.token and metadata.resolution
 * without creating them.
 */
package nl.dravanex.woonplaatsapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstallationUUIDRequestJSON implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("push-notifications")
	public InstallationTokenPushJSON item = new InstallationTokenPushJSON();
	
	@SerializedName("metadata")
	public MetadataResolutionParentJSON metadata = new MetadataResolutionParentJSON();
	
}
