/*
 * Fetches a GlideUrl's bytes over OkHttp. load copies the URL and headers into a request and runs
 * it synchronously on the caller's thread. It then returns the body stream, wrapped with its
 * declared length. cancel can abort that call from another thread. cleanup closes the stream and
 * the body once the caller is done.
 */
package app.network;

import app.fetch.DataFetcher;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.util.ContentLengthInputStream;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
	private final Call.Factory callFactory;
	private InputStream inputStream;
	/**
	 * Volatile so that cancel, possibly running on another thread, sees the call that load
	 * created.
	 */
	private volatile Call call;
	private ResponseBody responseBody;
	private final GlideUrl requestModel;

	public OkHttpStreamFetcher(Call.Factory factory, GlideUrl requestModel) {
		this.callFactory = factory;
		this.requestModel = requestModel;
	}

	@Override
	public void cleanup() {
		try {
			InputStream inputStream = this.inputStream;
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
		}
		ResponseBody body = this.responseBody;
		if (body != null) {
			body.close();
		}
	}

	@Override
	public InputStream load(Priority priority) throws IOException {
		Request.Builder builder = new Request.Builder().url(this.requestModel.toStringUrl());
		for (Map.Entry<String, String> entry : this.requestModel.getHeaders().entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
		Request request = builder.build();
		this.call = this.callFactory.newCall(request);
		Response response = this.call.execute();
		// The body is stored before the status check, so cleanup can close it even when load
		// throws.
		this.responseBody = response.body();
		if (response.isSuccessful()) {
			long contentLength = this.responseBody.contentLength();
			this.inputStream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
			return this.inputStream;
		}
		// Any non-successful status ends the load with an IOException carrying the HTTP code, for
		// example 404.
		throw new IOException("Request failed with code: " + response.code());
	}

	@Override
	public void cancel() {
		Call call = this.call;
		if (call != null) {
			call.cancel();
		}
	}

	@Override
	public String getId() {
		// Glide's cache key for the URL, so equal models share a cache entry.
		return this.requestModel.getCacheKey();
	}
}
