/*
 * Sends the text typed into the field over a WebSocket and shows each message received from the
 * server as a toast. Every button press closes any previous client and builds a new
 * WebSocketWorker. The text is stored as pending and sent only after the handshake opens.
 * onDestroy closes the last client.
 */
package com.tormelin.mindiao.aty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Syste;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class TestAty extends Activity {
	
	
	public EditText text = null;
	public Button btn = null;
	private WebSocketWorker ws = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		text = (EditText) findViewById(R.id.test);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelected();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		if (ws != null) {
			ws.close();
		}
		super.onDestroy();
	}

	public void onSelected(){
		URI uri = null;
		try {
			uri = new URI(Api.host("ws://203.0.113.10:3801/chat"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Closing the previous client first keeps at most one connection open per activity.
		if (ws != null) {
			ws.close();
		}
		ws = new WebSocketWorker(uri,new Draft_17());
		// pending is set before connect() so that onOpen, which may run on another thread as soon
		// as the connection opens, finds the text.
		ws.pending = text.getEditableText().toString();
		ws.connect();
	}
	private class WebSocketWorker extends WebSocketClient{

		String pending = null;

		public WebSocketWorker(URI serverUri, Draft draft) {
			super(serverUri, draft);
			Syste.out();
			Syste.println("==WebSocketWorker=="+serverUri);
		}

		@Override
		public void onClose(int arg0, String arg1, boolean arg2) {
			Syste.out();
			Syste.println("e1==onClose=="+arg1);
		}

		@Override
		public void onError(Exception arg0) {
			Syste.out();
			Syste.println("e2===="+arg0);
		}
		/**
		 * A no-argument Handler binds to the Looper of the thread that builds the worker, here the
		 * UI thread from the click. The toast therefore runs there even though onMessage is called
		 * on the client's own thread.
		 */
		Handler h = new Handler(){
			public void handleMessage(Message msg) {
				Toast.makeText(TestAty.this, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
			};
		};
		
		@Override
		public void onMessage(final String arg0) {
			Syste.out();
			Syste.println("e2=arg0==="+arg0);
			Bundle data = new Bundle();
			data.putString("info", arg0);
			Message msg = new Message();
			msg.setData(data);
			h.sendMessage(msg);
		}

		@Override
		public void onOpen(ServerHandshake arg0) {
			Syste.out();
			Syste.println("e2=onOpen==="+arg0);
			// Nothing is sent when pending is null; the text goes out once per connection, right
			// after the handshake.
			if (pending != null) {
				send(pending);
			}
		}
		
	}
}
