#!/usr/bin/env node
// STAND-IN, not Appium: it stands for "an Appium 1 server with its device" in the framework's mobile
// tests, since neither can be had here. It speaks the JSON wire protocol as Appium 1 did to
// java-client 5, under /wd/hub, and works on a screen model: the XML file named by the "app"
// capability, or by "app" in --default-capabilities when the client sends none. A tag is the
// element's class; its attributes are resource-id, name (also the accessibility id), text,
// bounds="[x1,y1][x2,y2]", displayed, enabled and selected; the root's width and height give the
// window. Drags and flicks scroll the screen by their distance, and elements outside the window are
// not found until scrolled into it. Typing and clicks on an EditText/TextField focus it and show
// the keyboard; Return, back (key code 4) and hide_keyboard close it.
// Start: node stubs/appium.js --port 4723 [--address 127.0.0.1] [--default-capabilities '<json>']
'use strict';
const http = require('http');
const fs = require('fs');
const crypto = require('crypto');
const { DOMParser } = require('@xmldom/xmldom');
const xpath = require('xpath');

const args = process.argv.slice(2);
const arg = (name, fallback) => (args.indexOf(name) >= 0 ? args[args.indexOf(name) + 1] : fallback);
const address = arg('--address', '127.0.0.1');
const port = Number(arg('--port', '4723'));
const defaultCapabilities = JSON.parse(arg('--default-capabilities', '{}'));
const sessions = new Map();
const RETURN_KEYS = ['\uE006', '\uE007'];

class Failure extends Error {
  constructor(status, message) {
    super(message);
    this.status = status;
  }
}

function bounds(node) {
  const m = /\[(-?\d+),(-?\d+)\]\[(-?\d+),(-?\d+)\]/.exec(node.getAttribute('bounds'));
  return m ? { x1: +m[1], y1: +m[2], x2: +m[3], y2: +m[4] } : null;
}

const elementsOf = (node) => Array.from(node.getElementsByTagName('*'));
const isInput = (node) => /EditText|TextField/.test(node.tagName);
const flag = (node, name, fallback) => (node.hasAttribute(name) ? node.getAttribute(name) === 'true' : fallback);

function windowSize(s) {
  return { width: +s.root.getAttribute('width'), height: +s.root.getAttribute('height') };
}

// The element's rectangle in window coordinates, after the scroll.
function rect(s, node) {
  const b = bounds(node) || { x1: s.scrollX, y1: s.scrollY, x2: s.scrollX, y2: s.scrollY };
  return { x: b.x1 - s.scrollX, y: b.y1 - s.scrollY, width: b.x2 - b.x1, height: b.y2 - b.y1 };
}

function onScreen(s, node) {
  if (!bounds(node)) return true;
  const r = rect(s, node);
  const w = windowSize(s);
  return r.x + r.width > 0 && r.x < w.width && r.y + r.height > 0 && r.y < w.height;
}

// Moves the content by (dx, dy) within the extent of the screen's elements.
function scroll(s, dx, dy) {
  const w = windowSize(s);
  const all = elementsOf(s.root).map(bounds).filter(Boolean);
  const maxX = Math.max(0, ...all.map((b) => b.x2)) - w.width;
  const maxY = Math.max(0, ...all.map((b) => b.y2)) - w.height;
  s.scrollX = Math.min(Math.max(s.scrollX + dx, 0), Math.max(maxX, 0));
  s.scrollY = Math.min(Math.max(s.scrollY + dy, 0), Math.max(maxY, 0));
  console.log(`  screen scrolled to (${s.scrollX}, ${s.scrollY})`);
}

const drag = (s, from, to) => scroll(s, from.x - to.x, from.y - to.y);

function idMatches(node, id) {
  const value = node.getAttribute('resource-id');
  return value === id || value.endsWith(':id/' + id);
}

// Compound css selectors only: tag (dots allowed, as in class names), #id and [attribute=value].
function cssMatcher(selector) {
  const m = /^([\w.]*)(?:#([\w:/.-]+))?((?:\[[\w-]+=[^\]]*\])*)$/.exec(selector.trim());
  if (!m) throw new Failure(32, 'Unsupported css selector: ' + selector);
  const attributes = Array.from(m[3].matchAll(/\[([\w-]+)=["']?([^\]"']*)["']?\]/g));
  return (node) => (!m[1] || node.tagName === m[1]) && (!m[2] || idMatches(node, m[2]))
    && attributes.every((a) => node.getAttribute(a[1]) === a[2]);
}

function find(s, from, using, value) {
  if (using === 'xpath') {
    return xpath.select(value, from).filter((node) => node.nodeType === 1 && onScreen(s, node));
  }
  if (using === '-android uiautomator') return uiautomator(s, from, value);
  const matchers = {
    id: (node) => idMatches(node, value),
    name: (node) => node.getAttribute('name') === value,
    'accessibility id': (node) => node.getAttribute('name') === value,
    'class name': (node) => node.tagName === value,
    'link text': (node) => node.getAttribute('text') === value,
  };
  const match = using === 'css selector' ? cssMatcher(value) : matchers[using];
  if (!match) throw new Failure(32, 'Unsupported locator strategy: ' + using);
  return elementsOf(from).filter((node) => match(node) && onScreen(s, node));
}

// UiSelector().resourceId("..."); inside UiScrollable.scrollIntoView the element is scrolled until
// it stands whole in the window.
function uiautomator(s, from, expression) {
  const m = /resourceId\("([^"]*)"\)\)*\s*;?\s*$/.exec(expression);
  if (!m) throw new Failure(32, 'Unsupported UiAutomator expression: ' + expression);
  const nodes = elementsOf(from).filter((node) => node.getAttribute('resource-id') === m[1]);
  if (nodes.length && expression.includes('scrollIntoView')) {
    const r = rect(s, nodes[0]);
    const height = windowSize(s).height;
    if (r.y + r.height > height) scroll(s, 0, r.y + r.height - height);
    else if (r.y < 0) scroll(s, 0, r.y);
  }
  return nodes.filter((node) => onScreen(s, node));
}

function reference(s, node) {
  if (!s.ids.has(node)) {
    const id = String(s.ids.size + 1);
    s.ids.set(node, id);
    s.nodes.set(id, node);
  }
  return { ELEMENT: s.ids.get(node) };
}

function element(s, id) {
  if (!s.nodes.has(id)) throw new Failure(10, 'Unknown element ' + id);
  return s.nodes.get(id);
}

function focus(s, node) {
  s.focused = node;
  s.keyboard = true;
}

function closeKeyboard(s) {
  s.focused = null;
  s.keyboard = false;
}

// Typed keys: Return or Enter ends the editing, backspace deletes, other special keys are dropped.
function type(s, node, keys) {
  if (!isInput(node)) throw new Failure(13, node.tagName + ' does not take text.');
  focus(s, node);
  let text = node.getAttribute('text');
  for (const key of Array.from(keys.join(''))) {
    if (RETURN_KEYS.includes(key)) closeKeyboard(s);
    else if (key === '\uE003') text = text.slice(0, -1);
    else if (key < '\uE000' || key > '\uF8FF') text += key;
  }
  node.setAttribute('text', text);
}

function attribute(s, node, name) {
  if (['displayed', 'enabled', 'selected'].includes(name)) return String(elementRoutes[name](s, node));
  if (name === 'className') return node.tagName;
  const real = { resourceId: 'resource-id', contentDescription: 'name' }[name] || name;
  return node.hasAttribute(real) ? node.getAttribute(real) : null;
}

const elementRoutes = {
  text: (s, node) => node.getAttribute('text'),
  displayed: (s, node) => flag(node, 'displayed', true) && onScreen(s, node),
  enabled: (s, node) => flag(node, 'enabled', true),
  selected: (s, node) => flag(node, 'selected', false),
  location: (s, node) => ({ x: rect(s, node).x, y: rect(s, node).y }),
  size: (s, node) => ({ width: rect(s, node).width, height: rect(s, node).height }),
};

function sessionCommand(s, method, path, p) {
  let m;
  if (method === 'GET' && path === '') return s.caps;
  if (method === 'DELETE' && path === '') return void sessions.delete(s.id);
  if (method === 'POST' && path.startsWith('/timeouts')) return null;
  if (method === 'GET' && /^\/window\/[^/]+\/size$/.test(path)) return windowSize(s);
  if (method === 'POST' && (m = /^(?:\/element\/(\w+))?\/element(s?)$/.exec(path))) {
    const found = find(s, m[1] ? element(s, m[1]) : s.root, p.using, p.value);
    if (m[2]) return found.map((node) => reference(s, node));
    if (!found.length) throw new Failure(7, `No element found by ${p.using} ${p.value}`);
    return reference(s, found[0]);
  }
  if ((m = /^\/element\/(\w+)\/(\w+)(?:\/(.+))?$/.exec(path))) {
    const node = element(s, m[1]);
    if (method === 'GET' && m[2] === 'attribute') return attribute(s, node, m[3]);
    if (method === 'GET' && elementRoutes[m[2]]) return elementRoutes[m[2]](s, node);
    if (method === 'POST' && m[2] === 'click') return void (isInput(node) && focus(s, node));
    if (method === 'POST' && m[2] === 'clear') return void node.setAttribute('text', '');
    if (method === 'POST' && m[2] === 'value') return void type(s, node, p.value);
  }
  if (method === 'POST' && (m = /^\/appium\/element\/(\w+)\/value$/.exec(path))) {
    const node = element(s, m[1]);
    node.setAttribute('text', '');
    return void type(s, node, [].concat(p.value));
  }
  if (method === 'POST' && path === '/touch/perform') {
    const press = p.actions.find((a) => a.action === 'press' || a.action === 'longPress');
    const moves = p.actions.filter((a) => a.action === 'moveTo');
    if (press && moves.length) drag(s, press.options, moves[moves.length - 1].options);
    return null;
  }
  if (method === 'POST' && path === '/execute' && p.script === 'mobile: flick') {
    const f = p.args[0];
    return void drag(s, { x: f.startX, y: f.startY }, { x: f.endX, y: f.endY });
  }
  if (method === 'POST' && path === '/appium/device/press_keycode') {
    return void (p.keycode === 4 && closeKeyboard(s));
  }
  if (path === '/appium/device/is_keyboard_shown') return s.keyboard;
  if (method === 'POST' && path === '/appium/device/hide_keyboard') {
    if (!s.keyboard) throw new Failure(13, 'Soft keyboard not present, cannot hide keyboard');
    return void closeKeyboard(s);
  }
  if (method === 'POST' && path === '/keys') {
    if (!s.focused) throw new Failure(13, 'No element has the focus.');
    return void type(s, s.focused, p.value);
  }
  throw new Failure(9, `Unknown command ${method} /session/:id${path}`);
}

function newSession(p) {
  const caps = Object.assign({}, defaultCapabilities, p.desiredCapabilities);
  if (!caps.app) throw new Failure(13, 'The app capability must name the screen XML file.');
  const root = new DOMParser().parseFromString(fs.readFileSync(caps.app, 'utf8'), 'text/xml').documentElement;
  const s = { id: crypto.randomUUID(), caps, root, scrollX: 0, scrollY: 0, ids: new Map(), nodes: new Map(),
    focused: null, keyboard: false };
  sessions.set(s.id, s);
  return s;
}

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => (body += chunk));
  req.on('end', () => {
    const path = req.url.split('?')[0].replace(/^\/wd\/hub/, '').replace(/\/$/, '');
    const answer = { sessionId: null, status: 0, value: null };
    console.log(`${req.method} ${path} ${body}`);
    try {
      const p = body ? JSON.parse(body) : {};
      const m = /^\/session\/([^/]+)(.*)$/.exec(path);
      if (req.method === 'GET' && path === '/status') {
        answer.value = { build: { version: 'stand-in' } };
      } else if (req.method === 'POST' && path === '/session') {
        const s = newSession(p);
        Object.assign(answer, { sessionId: s.id, value: s.caps });
      } else if (m) {
        if (!sessions.has(m[1])) throw new Failure(6, 'No session ' + m[1]);
        answer.sessionId = m[1];
        const value = sessionCommand(sessions.get(m[1]), req.method, m[2], p);
        answer.value = value === undefined ? null : value;
      } else {
        throw new Failure(9, `Unknown command ${req.method} ${path}`);
      }
    } catch (e) {
      Object.assign(answer, { status: e.status || 13, value: { message: e.message } });
      console.log(`  error ${answer.status}: ${e.message}`);
    }
    res.writeHead(answer.status === 0 ? 200 : answer.status === 9 ? 404 : 500,
      { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(answer));
  });
});

server.listen(port, address, () => console.log(`Appium stand-in listening on http://${address}:${port}/wd/hub`));
process.on('SIGTERM', () => process.exit(0));
